/*
 * Models one page of moments: the outer bean wraps a list of ListBean, each holding author
 * details, text, image URLs, counts, inline comments and the viewer's like and follow flags.
 * Counts and flags have setters, so a screen can update a moment in place after a like, comment or
 * follow. CommentBean can also be built on the client, as the comment popup does before posting it
 * on EventBus. Both nested types are Serializable, so a moment can be put in a Bundle or Intent
 * extra.
 */
package com.beldavex.majiabao.common.bean;

import java.io.Serializable;
import java.util.List;

/** A page of moments. */
public class MomentsListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** One moment with its images, counts, comments and the viewer's like and follow state. */
    public static class ListBean implements Serializable {
        private String id;
        private String uid;
        private String nickname;
        private String avatar;
        private String sex;
        private String age;
        /**
         * Kept as the server's string; nothing here parses it.
         */
        private String create_at;
        private String content;
        private List<String> imgs;
        /**
         * Counts are strings, so a change means parsing the value, adjusting it and writing it
         * back through the setter.
         */
        private String love_count;
        private String comment_num;
        /**
         * Comments embedded in the moment; CommentBean's setters let a new one be built without a
         * server round trip.
         */
        private List<CommentBean> comment;
        /**
         * is_love and is_attention are string flags taken from the server; their setters let a
         * screen flip them after a like or follow call.
         */
        private String is_love;
        private String is_attention;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getCreate_at() {
            return create_at;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getLove_count() {
            return love_count;
        }

        public void setLove_count(String love_count) {
            this.love_count = love_count;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public String getIs_love() {
            return is_love;
        }

        public void setIs_love(String is_love) {
            this.is_love = is_love;
        }

        public String getIs_attention() {
            return is_attention;
        }

        public void setIs_attention(String is_attention) {
            this.is_attention = is_attention;
        }

        /** A comment on a moment. */
        public static class CommentBean implements Serializable {
            private String nickname;
            private String avatar;
            /**
             * Sex and age can be set but have no getters here.
             */
            private String sex;
            private String age;
            private String content;
            private String create_at;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreate_at() {
                return create_at;
            }

            /**
             * The comment popup sets this to a fixed display label for a just-posted comment, not
             * to a timestamp.
             */
            public void setCreate_at(String create_at) {
                this.create_at = create_at;
            }
        }
    }
}

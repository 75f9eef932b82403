/*
 * Holds one user's uid, nickname, avatar, message text, age and sex, all as strings and with
 * getters only, so nothing in the shown code changes them after parsing.
 */
package com.beldavex.majiabao.common.bean;

/** A user floating in the home game's barrage. */
public class BubblesBean {

    private String uid;
    private String nickname;
    private String avatar;
    private String content;
    private String age;
    private String sex;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }
}

/*
 * Profile parsed from the server: identity, appearance, signature, city, profession, hobby, cover
 * image, the viewer's relation to the user, and fan and follow counts, all held as strings with
 * getters only. UserInfoUtils copies uid, avatar, nickname, sex and age from it into the local
 * store.
 */
package com.beldavex.majiabao.common.bean;

/** A user's profile. */
public class UserInfoBean {

    private String uid;
    private String nickname;
    private String avatar;
    private String sex;
    private String age;
    /**
     * text_signature is the same key VestUpdateSignActivity posts when the signature is edited.
     */
    private String text_signature;
    private String city;
    private String profession;
    private String hobby;
    private String page_cover;
    private String relation_attention;
    private String fans_count;
    private String attention_count;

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

    public String getText_signature() {
        return text_signature;
    }

    public String getCity() {
        return city;
    }

    public String getProfession() {
        return profession;
    }

    public String getHobby() {
        return hobby;
    }

    public String getPage_cover() {
        return page_cover;
    }

    public String getRelation_attention() {
        return relation_attention;
    }

    public String getFans_count() {
        return fans_count;
    }

    public String getAttention_count() {
        return attention_count;
    }
}

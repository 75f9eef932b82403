/*
 * Read-only holder of a nearby user's avatar, nickname, distance, sex, age and signature; every
 * field is a String with a getter and no setter.
 */
package com.beldavex.majiabao.nearby.bean;

/** A user near the viewer. */
public class NearbyBean {

    private String avatar;
    private String nickname;
    private String distance;
    private String sex;
    private String age;
    private String text_signature;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDistance() {
        return distance;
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
}

package com.beldavex.majiabao.common.bean;

/** The like count of a moment after a like or unlike. */
public class CountBean {

    private String love_count;

    public String getLove_count() {
        return love_count;
    }
}

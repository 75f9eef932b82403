package com.beldavex.majiabao.mine.bean;

import java.util.List;

/** A page of avatar URLs. */
public class UserAvatarBean {

    private List<String> list;

    public List<String> getList() {
        return list;
    }
}

package com.beldavex.majiabao.common.utils;

import com.beldavex.majiabao.common.bean.UserInfoBean;

import cn.beldavex.kmlhx.df;

/** Stores the signed-in user's profile under the keys the screens read. */
public class UserInfoUtils {

    private static final UserInfoUtils INSTANCE = new UserInfoUtils();

    public static UserInfoUtils getInstance() {
        return INSTANCE;
    }

    public void saveUserInfo(UserInfoBean userInfo) {
        df.O000000o().O00000Oo("user_uid", userInfo.getUid());
        df.O000000o().O00000Oo("user_avator", userInfo.getAvatar());
        df.O000000o().O00000Oo("nickName", userInfo.getNickname());
        df.O000000o().O00000Oo("gender", userInfo.getSex());
        df.O000000o().O00000Oo("user_age", userInfo.getAge());
    }
}

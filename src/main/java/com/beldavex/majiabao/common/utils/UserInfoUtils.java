/*
 * Copies five profile fields of the signed-in user into the process-wide UserStore under fixed
 * keys; the comment popup reads nickName, user_avator, gender and user_age back from there to
 * build a local comment.
 */
package com.beldavex.majiabao.common.utils;

import com.beldavex.majiabao.common.bean.UserInfoBean;

import cn.beldavex.kmlhx.UserStore;

/** Stores the signed-in user's profile under the keys the screens read. */
public class UserInfoUtils {

    private static final UserInfoUtils INSTANCE = new UserInfoUtils();

    public static UserInfoUtils getInstance() {
        return INSTANCE;
    }

    public void saveUserInfo(UserInfoBean userInfo) {
        UserStore.getInstance().put("user_uid", userInfo.getUid());
        UserStore.getInstance().put("user_avator", userInfo.getAvatar());
        UserStore.getInstance().put("nickName", userInfo.getNickname());
        UserStore.getInstance().put("gender", userInfo.getSex());
        UserStore.getInstance().put("user_age", userInfo.getAge());
    }
}

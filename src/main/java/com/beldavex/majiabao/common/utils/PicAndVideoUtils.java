package com.beldavex.majiabao.common.utils;

import android.app.Activity;

import cn.beldavex.kmlhx.O00OOo0;
import cn.finalteam.rxgalleryfinal.GalleryPicker;

/** Opens the gallery picker and hands the picked images over. */
public class PicAndVideoUtils {

    private static final PicAndVideoUtils INSTANCE = new PicAndVideoUtils();

    public interface MultiCallBack {
        void callBack(O00OOo0 result);
    }

    public static PicAndVideoUtils getInstatce() {
        return INSTANCE;
    }

    /** Lets the user pick at most max images. */
    public void customMultiSelectPic(Activity activity, int max, MultiCallBack callBack) {
        GalleryPicker.pick(activity, max, images -> callBack.callBack(new O00OOo0(images, true)));
    }
}

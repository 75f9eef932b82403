package com.beldavex.majiabao.common.utils;

import android.app.Activity;

import cn.beldavex.kmlhx.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.GalleryPicker;

/** Opens the gallery picker and hands the picked images over. */
public class PicAndVideoUtils {

    private static final PicAndVideoUtils INSTANCE = new PicAndVideoUtils();

    public interface MultiCallBack {
        void callBack(ImageMultipleResultEvent result);
    }

    public static PicAndVideoUtils getInstatce() {
        return INSTANCE;
    }

    /** Lets the user pick at most max images. */
    public void customMultiSelectPic(Activity activity, int max, MultiCallBack callBack) {
        GalleryPicker.pick(activity, max, images -> callBack.callBack(new ImageMultipleResultEvent(images, true)));
    }
}

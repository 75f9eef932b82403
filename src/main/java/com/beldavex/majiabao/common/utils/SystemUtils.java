/*
 * Reads the current display metrics from resources and returns width and height in pixels;
 * getDisplayWidth takes the first element of that pair.
 */
package com.beldavex.majiabao.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size. */
public class SystemUtils {

    public static int getDisplayWidth(Activity activity) {
        return getDeviceWh(activity)[0];
    }

    /** Width and height of the screen, in pixels. */
    public static int[] getDeviceWh(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}

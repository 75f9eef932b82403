/*
 * Converts dp to pixels by multiplying by the screen density and rounding half up; with density
 * 2.75, 10dp gives 27.5 + 0.5, truncated to 28.
 */
package com.beldavex.majiabao.common.utils;

import android.content.Context;

/** dp to px. */
public class DpPxConversion {

    private static final DpPxConversion INSTANCE = new DpPxConversion();

    public static DpPxConversion getInstance() {
        return INSTANCE;
    }

    public int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

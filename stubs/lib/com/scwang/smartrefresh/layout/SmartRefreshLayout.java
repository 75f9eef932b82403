// Stand-in for the refresh layout library (com.scwang.smartrefresh), whose members the code calls
// by obfuscated names: the support library's pull-to-refresh layout, as an sl.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import cn.beldavex.kmlhx.sl;
import cn.beldavex.kmlhx.st;

public class SmartRefreshLayout extends SwipeRefreshLayout implements sl {

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pulling down calls the listener. */
    public void O000000o(st listener) {
        setOnRefreshListener(() -> listener.onRefresh(this));
    }

    /** Ends the refreshing state after the delay. */
    public void O00000Oo(int delayMs) {
        postDelayed(() -> setRefreshing(false), delayMs);
    }
}

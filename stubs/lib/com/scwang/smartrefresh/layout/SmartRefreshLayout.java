// Stand-in for the refresh layout library (com.scwang.smartrefresh), which is not served: the support
// library's pull-to-refresh layout, as a RefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import cn.beldavex.kmlhx.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pulling down calls the listener. */
    public void setOnRefreshListener(cn.beldavex.kmlhx.OnRefreshListener listener) {
        super.setOnRefreshListener(() -> listener.onRefresh(this));
    }

    /** Ends the refreshing state after the delay. */
    public void finishRefresh(int delayMs) {
        postDelayed(() -> setRefreshing(false), delayMs);
    }
}

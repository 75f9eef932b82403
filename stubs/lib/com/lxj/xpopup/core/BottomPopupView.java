// Stand-in for the popup library's bottom popup (com.lxj.xpopup), which is not served: a dialog at
// the bottom of the screen that shows the popup's own layout.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class BottomPopupView extends FrameLayout {

    private final Dialog dialog;

    public BottomPopupView(Context context) {
        super(context);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract int getImplLayoutId();

    /** Called once the popup's layout is in place. */
    protected void onCreate() {
    }

    public void setOptions(boolean dismissOnTouchOutside, boolean hasShadowBg) {
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        if (!hasShadowBg) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public BottomPopupView show() {
        if (getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this);
            dialog.setContentView(this);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            onCreate();
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

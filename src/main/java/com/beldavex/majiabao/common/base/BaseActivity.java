/*
 * Base for screens: onCreate sets the layout from initContentView, then calls getBundleData,
 * initView and initData in that fixed order, so subclasses can read intent data before looking up
 * views and wire listeners once views exist. It also builds, on first use, one untitled,
 * non-cancelable progress dialog that later calls reuse.
 */
package com.beldavex.majiabao.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Screen base: sets the content view, then runs getBundleData, initView and initData in that
 * order; holds a loading dialog.
 */
public abstract class BaseActivity extends Activity {

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView());
        getBundleData();
        initView();
        initData();
    }

    public abstract int initContentView();

    protected void getBundleData() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public void showLoadingDialog() {
        // Built only on the first call; later calls show the same dialog again.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

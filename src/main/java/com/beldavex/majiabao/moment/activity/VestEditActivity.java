/*
 * Shows the activity_edit_vest layout through the BaseActivity hooks initContentView and initView,
 * and wires the back image to finish the activity.
 */
package com.beldavex.majiabao.moment.activity;

import com.beldavex.majiabao.common.base.BaseActivity;
import com.beldavex.majiabao.moment.R;

/** Post editor; only opens and closes here. */
public class VestEditActivity extends BaseActivity {

    @Override
    public int initContentView() {
        return R.layout.activity_edit_vest;
    }

    @Override
    public void initView() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
    }
}

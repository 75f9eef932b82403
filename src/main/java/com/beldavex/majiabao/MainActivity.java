/*
 * Only supplies activity_main as the content layout through BaseActivity's initContentView hook.
 */
package com.beldavex.majiabao;

import com.beldavex.majiabao.common.base.BaseActivity;

/** The home screen: holds VestHomeFragment. */
public class MainActivity extends BaseActivity {

    @Override
    public int initContentView() {
        return R.layout.activity_main;
    }
}

/*
 * Settings screen with a saved on/off switch, links to agreement and privacy web pages, feedback,
 * a teens-mode screen, and logout and account cancellation. initView wires the click targets and
 * restores the switch from AppSettings key "setting_switch_vest" (default true), writing every
 * change back. initData creates the one VestBaseDialog that onClick uses for both confirmation
 * prompts, so it must run before those rows are tapped. On success, logout and cancellation each
 * clear the stored user, sign off analytics and start a fresh task at another screen; on failure
 * they only hide the loading dialog.
 */
package com.beldavex.majiabao.mine.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import cn.beldavex.kmlhx.HttpManager;
import cn.beldavex.kmlhx.HttpCallback;
import cn.beldavex.kmlhx.AppSettings;
import cn.beldavex.kmlhx.AppUtils;
import cn.beldavex.kmlhx.UserStore;

import com.beldavex.majiabao.common.activity.VestFeedbackActivity;
import com.beldavex.majiabao.common.activity.VestWebViewActivity;
import com.beldavex.majiabao.common.base.BaseActivity;
import com.beldavex.majiabao.common.view.VestBaseDialog;
import com.beldavex.majiabao.mine.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Objects;

public class VestSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by the logout and cancellation prompts; it stays null until initData runs.
     */
    private VestBaseDialog dialog;
    private Switch switch_open;

    @Override
    public int initContentView() {
        return R.layout.activity_setting_vest;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.img_set_back).setOnClickListener(this);
        findViewById(R.id.ll_cancel_account).setOnClickListener(this);
        findViewById(R.id.ll_user_agreement).setOnClickListener(this);
        findViewById(R.id.ll_privacy).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.ll_teens).setOnClickListener(this);
        switch_open = findViewById(R.id.switch_open);
        // With no stored value the default true applies, so a fresh install shows the switch on.
        boolean isOpen = AppSettings.getInstance().get("setting_switch_vest", Boolean.valueOf(true));
        if (isOpen) {
            switch_open.setChecked(true);
        } else {
            switch_open.setChecked(false);
        }

        // The listener is attached after setChecked, so restoring the saved state neither writes
        // it back nor shows the toast.
        switch_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Only switching on shows a toast; switching off is saved silently.
                if (isChecked) {
                    Toast.makeText(VestSettingActivity.this, "已开启", Toast.LENGTH_SHORT).show();
                }
                AppSettings.getInstance().put("setting_switch_vest", isChecked);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        dialog = new VestBaseDialog(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_set_back) {
            finish();
        } else if (id == R.id.ll_cancel_account) {
            // Cancellation starts only from the dialog's confirm callback, and the dialog is
            // dismissed right after the request is sent, before any reply.
            dialog.showBottomDialog(4, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelAccount();
                    dialog.dismissDialog();
                }
            });
        } else if (id == R.id.ll_user_agreement) {
            // The base comes from the AppSettings key "webImBackUpDomain", with a built-in
            // fallback host, and the app name is appended as a query parameter.
            String url_userAgreement = AppSettings.getInstance().get(
                    "webImBackUpDomain", "http://web.example")
                    + "/protocol/android_register.php?appName=" + getString(R.string.app_name);
            Intent intent_userAgree = new Intent(this, VestWebViewActivity.class);
            intent_userAgree.putExtra("title", "用户协议");
            intent_userAgree.putExtra("url", url_userAgreement);
            startActivity(intent_userAgree);
        } else if (id == R.id.ll_privacy) {
            // The channel comes from manifest meta-data, and only the part before the first
            // underscore is kept: for example "abc_store" becomes "abc". A missing or empty value
            // becomes an empty string.
            String channel = AppUtils.getMetaData(this, "UMENG_CHANNEL");
            if (!TextUtils.isEmpty(channel)) {
                if (channel.contains("_"))
                    channel = channel.split("_")[0];
            } else {
                channel = "";
            }
            // Unlike the agreement link, the privacy URL always uses a fixed host and is not read
            // from AppSettings.
            String url = "http://web.example/protocol/android_privacy.php" +
                    "?appName=" + getString(R.string.app_name) + "&package_name=" + channel;
            Log.e("settings", "pricy_url:" + url);
            Intent intent_privacy = new Intent(this, VestWebViewActivity.class);
            intent_privacy.putExtra("title", getResources().getString(R.string.login_privacy_policy_text));
            intent_privacy.putExtra("url", url);
            startActivity(intent_privacy);
        } else if (id == R.id.ll_feedback) {
            startActivity(new Intent(this, VestFeedbackActivity.class));
        } else if (id == R.id.tv_logout) {
            // Logout follows the same confirm-then-dismiss pattern as cancellation.
            dialog.showBottomDialog(3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logOut();
                    dialog.dismissDialog();
                }
            });
        } else if (id == R.id.ll_teens) {
            Objects.requireNonNull(this);
            // The target is named by a class-name string, so renaming that class would not be
            // caught at compile time.
            ComponentName comp = new ComponentName(this, "swb.kmm.ab.TeensModeActivity");
            Intent intent = new Intent();
            intent.putExtra("0", "0");
            intent.setComponent(comp);
            startActivity(intent);
        }
    }

    /**
     * Posts an empty parameter map, and failure leaves the user signed in on this screen.
     */
    private void cancelAccount() {
        showLoadingDialog();
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onFail(Object o) {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(Object o) {
                hideLoadingDialog();
                // Logout and cancellation end the same way: the UserStore call, a Umeng profile sign-off,
                // then a new screen.
                UserStore.getInstance().clear(VestSettingActivity.this);
                MobclickAgent.onProfileSignOff();
                ComponentName comp = new ComponentName(VestSettingActivity.this, "swb.kmm.ab.KK");
                Intent intent = new Intent();
                intent.setComponent(comp);
                // NEW_TASK together with CLEAR_TASK removes this and every other activity in the
                // task, so Back cannot return to settings after signing off.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }, "post", new HashMap<String, String>(), "api/user.account/cancellation");
    }


    /**
     * Mirrors cancelAccount except for the endpoint and the screen opened afterwards.
     */
    private void logOut() {
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onFail(Object o) {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(Object o) {
                hideLoadingDialog();
                UserStore.getInstance().clear(VestSettingActivity.this);
                MobclickAgent.onProfileSignOff();
                // Logout lands on the login activity, named by its full class-name string, while
                // cancellation opens a different class.
                ComponentName comp = new ComponentName(VestSettingActivity.this, "com.beldavex.majiabao.login.VestLoginActivity");
                Intent intent = new Intent();
                intent.setComponent(comp);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }, "post", params, "api/User.Account/logout");
    }
}

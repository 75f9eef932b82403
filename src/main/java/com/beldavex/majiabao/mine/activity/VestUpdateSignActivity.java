/*
 * Reuses a shared edit layout to change the personal signature: initView retitles the screen, sets
 * the hint and caps input at 30 characters, and initData wires the buttons and a text watcher that
 * updates the counter and enables save only while text exists. Save hides the keyboard, posts the
 * text to the user-info update endpoint and finishes only on code "0"; other codes show the
 * server's message. Back hides the keyboard and closes without saving.
 */
package com.beldavex.majiabao.mine.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.beldavex.kmlhx.HttpManager;
import cn.beldavex.kmlhx.HttpCallback;
import cn.beldavex.kmlhx.JsonParser;

import com.beldavex.majiabao.common.base.BaseActivity;
import com.beldavex.majiabao.common.base.BaseBean;
import com.beldavex.majiabao.mine.R;

import java.util.HashMap;

/**
 * Signature editor, the nickname editor's sibling: up to 30 characters, posted as text_signature;
 * it closes only when the server accepts it.
 */
public class VestUpdateSignActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_save;
    private ImageView img_back;
    private EditText edt_content;
    private TextView tv_title;
    private TextView tv_tip;

    @Override
    public int initContentView() {
        return R.layout.activity_update_name_vest;
    }

    @Override
    public void initView() {
        super.initView();
        tv_save = findViewById(R.id.tv_save);
        img_back = findViewById(R.id.img_back);
        edt_content = findViewById(R.id.edt_content);
        tv_title = findViewById(R.id.tv_title);
        tv_tip = findViewById(R.id.tv_tip);
        tv_title.setText("个性签名");
        // Starts at 0/30 because the field begins empty; the watcher keeps it in step afterwards.
        tv_tip.setText("0/30");
        edt_content.setHint("请输入个性签名");
        // Truncates typed or pasted text at 30, so the counter never passes 30/30.
        edt_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
    }

    @Override
    public void initData() {
        super.initData();
        tv_save.setOnClickListener(this);
        // Save starts disabled; the watcher is the only place that enables it.
        tv_save.setEnabled(false);
        img_back.setOnClickListener(this);
        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length, so typing "abc" shows 3/30.
                tv_tip.setText(s.length() + "/30");
                // Enabled state and background change together: filled background with text,
                // second background when empty.
                if (TextUtils.isEmpty(s)) {
                    tv_save.setEnabled(false);
                    tv_save.setBackgroundResource(R.drawable.bg_update_save_vest_two);
                } else {
                    tv_save.setEnabled(true);
                    tv_save.setBackgroundResource(R.drawable.bg_update_save_vest);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, so the keyboard closes for both save and back.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        if (v.getId() == R.id.tv_save) {
            if (TextUtils.isEmpty(edt_content.getText())) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("text_signature", edt_content.getText().toString());
            updateUserinfo(hashMap);
        } else if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    /**
     * The map carries whichever profile fields are sent; here it holds only text_signature.
     */
    private void updateUserinfo(HashMap<String, Object> hashMap) {
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                BaseBean baseBean = new JsonParser().fromJson(object.toString(), BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(VestUpdateSignActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success, so a rejected signature stays in the
                    // field for another try.
                    finish();
                } else {
                    Toast.makeText(VestUpdateSignActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object object) {
            }
        }, "post", hashMap, "api/User.Info/update");
    }
}

/*
 * Lets the user type a new nickname and posts it as "nickname" to the update endpoint. A
 * TextWatcher keeps the save button disabled and greyed while the field is empty and updates a
 * length counter. On a "0" response the screen finishes, returning to the profile screen, which
 * refetches on resume.
 */
package com.beldavex.majiabao.mine.activity;

import android.text.Editable;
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

public class VestUpdateNameActivity extends BaseActivity implements View.OnClickListener {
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

    }

    @Override
    public void initData() {
        super.initData();
        tv_save.setOnClickListener(this);
        // Save starts disabled because the field starts empty; onTextChanged enables it on the
        // first character.
        tv_save.setEnabled(false);

        img_back.setOnClickListener(this);


        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String charSequence = s.toString();
                // The counter shows the current length over a fixed 6, such as "3/6" after three
                // characters. This code itself does not cut off longer text.
                tv_tip.setText(charSequence.length()+"/6");
                // Switches both the enabled state and the background, so the button looks inactive
                // exactly when the field is empty.
                if(TextUtils.isEmpty(s)){
                    tv_save.setEnabled(false);
                    tv_save.setBackgroundResource(R.drawable.bg_update_save_vest_two);
                }else {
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

        if (v.getId() == R.id.tv_save) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            // Checks for empty text again before sending. An empty field shows 请输入内容 and sends
            // nothing.
            if (TextUtils.isEmpty(edt_content.getText())) {
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }

            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("nickname", edt_content.getText().toString());
            updateUserinfo(hashMap);

        } else if (v.getId() == R.id.img_back) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

            finish();
        }
    }

    /**
     * Posts the map. A "0" code toasts 更新成功 and finishes back to the profile screen. Any other
     * code toasts the server's message and keeps the screen open for another try. A failed request
     * does nothing.
     */
    private void updateUserinfo(HashMap<String, Object> hashMap) {

        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                JsonParser gson = new JsonParser();
                BaseBean baseBean = gson.fromJson(object.toString(), BaseBean.class);
                if ("0".equals(baseBean.getCode())) {

                    Toast.makeText(VestUpdateNameActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(VestUpdateNameActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object object) {

            }
        }, "post", hashMap, "api/User.Info/update");
    }

}

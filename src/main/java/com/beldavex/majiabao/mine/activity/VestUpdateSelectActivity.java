/*
 * Shows a list of choices for either profession or hobby, chosen by the "type" extra, and posts
 * the picked entry to the update endpoint. The list comes from AppSettings under professions_data
 * or hobby_data. Tapping an item stores its text, passes its position to the adapter and enables
 * save. Save puts the text under profession or hobby, and a "0" response closes the screen.
 */
package com.beldavex.majiabao.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.HttpManager;
import cn.beldavex.kmlhx.HttpCallback;
import cn.beldavex.kmlhx.AppSettings;
import cn.beldavex.kmlhx.JsonParser;

import com.beldavex.majiabao.common.base.BaseActivity;
import com.beldavex.majiabao.common.base.BaseBean;
import com.beldavex.majiabao.mine.R;
import com.beldavex.majiabao.mine.adapter.VestSelectAdapter;

import java.util.HashMap;
import java.util.List;

public class VestUpdateSelectActivity extends BaseActivity implements View.OnClickListener {


    RecyclerView recyclerView;
    private TextView tv_save;
    private ImageView img_back;
    private TextView tv_title;

    VestSelectAdapter selectAdapter;
    /**
     * Text of the last tapped item. It stays empty until the first tap, which is also when save
     * becomes enabled.
     */
    String message = "";
    HashMap<String, Object> hashMap;
    List<String> text;
    /**
     * 0 means profession; any other value, such as the 1 sent by the hobby row, means hobby. A
     * missing extra falls back to 0.
     */
    int type = 0;


    @Override
    public int initContentView() {
        return R.layout.activity_update_select_vest;
    }

    @Override
    public void initView() {
        super.initView();

        tv_save = findViewById(R.id.tv_save);
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);

        recyclerView = findViewById(R.id.rcy_content);


    }

    @Override
    public void initData() {
        super.initData();
        tv_save.setOnClickListener(this);
        tv_save.setEnabled(false);
        img_back.setOnClickListener(this);
        hashMap = new HashMap<>();

        type = getIntent().getIntExtra("type", 0);


        tv_title.setText(type == 0 ? "职业" : "兴趣");
        // Both the title and the AppSettings key follow type, so the two modes differ only in
        // label, data and the posted key.
        text = AppSettings.getInstance().getList(type == 0 ? "professions_data" : "hobby_data", String.class);

        selectAdapter = new VestSelectAdapter();
        selectAdapter.setNewData(text);
        selectAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(selectAdapter);
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                tv_save.setEnabled(true);
                tv_save.setBackgroundResource(R.drawable.bg_update_save_vest);
                // Reads the tapped text from the adapter's own data list and hands the position to
                // the adapter's setPosition.
                message = (String) adapter.getData().get(position);
                selectAdapter.setPosition(position);
            }
        });

    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.tv_save) {
            // The same map field is reused on every save. Because type is fixed for the screen,
            // only one key is ever set, and a second save overwrites it.
            if (type == 0) {
                hashMap.put("profession", message);
            }else {
                hashMap.put("hobby", message);
            }

            updateUserinfo(hashMap);

        } else if (i == R.id.img_back) {
            finish();

        }
    }

    /**
     * Success toasts 更新成功 and finishes. Other codes toast the server message and keep the screen
     * open. A failed request does nothing.
     */
    private void updateUserinfo(HashMap<String, Object> hashMap) {

        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                JsonParser gson = new JsonParser();
                BaseBean baseBean = gson.fromJson(object.toString(), BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(VestUpdateSelectActivity.this, "更新成功", Toast.LENGTH_SHORT).show();

                    finish();

                } else {
                    Toast.makeText(VestUpdateSelectActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object object) {

            }
        }, "post", hashMap, "api/User.Info/update");
    }

}

/*
 * Shows a four-column grid of avatar URLs fetched from the server and lets the user set one as
 * their profile avatar. initData builds the adapter and grid, loads the list at once, then
 * attaches listeners, and pull-to-refresh repeats the same fetch. Tapping a cell posts the chosen
 * URL to the profile-update endpoint. On code "0" the returned user info is saved locally, an
 * EventBus event is posted and the screen closes; any other code shows the server's message.
 */
package com.beldavex.majiabao.mine.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.HttpManager;
import cn.beldavex.kmlhx.HttpCallback;
import cn.beldavex.kmlhx.GridSpacingItemDecoration;
import cn.beldavex.kmlhx.JsonParser;
import com.google.gson.reflect.TypeToken;
import cn.beldavex.kmlhx.RefreshLayout;
import cn.beldavex.kmlhx.OnRefreshListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.beldavex.majiabao.common.base.BaseActivity;
import com.beldavex.majiabao.common.base.BaseBean;
import com.beldavex.majiabao.common.bean.UserInfoBean;
import com.beldavex.majiabao.common.utils.DpPxConversion;
import com.beldavex.majiabao.common.utils.UserInfoUtils;
import com.beldavex.majiabao.mine.R;
import com.beldavex.majiabao.mine.adapter.AvatarAdapter;
import com.beldavex.majiabao.mine.bean.UserAvatarBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VestSelectAvatarActivity extends BaseActivity implements View.OnClickListener {

    ImageView img_select_back;
    SmartRefreshLayout refreshLayout;
    RecyclerView rvPhoto;
    private AvatarAdapter avatarAdapter;

    @Override
    public int initContentView() {
        return R.layout.activity_select_avatar_vest;
    }

    @Override
    public void initView() {
        super.initView();
        img_select_back = findViewById(R.id.img_select_back);
        img_select_back.setOnClickListener(this);
        rvPhoto = findViewById(R.id.rv_photo);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    public void initData() {
        super.initData();
        avatarAdapter = new AvatarAdapter();
        avatarAdapter.bindToRecyclerView(rvPhoto);
        // The grid span of 4 is also the first argument passed to GridSpacingItemDecoration below, so change both
        // together.
        rvPhoto.setLayoutManager(new GridLayoutManager(this, 4));
        rvPhoto.addItemDecoration(new GridSpacingItemDecoration(4,
                DpPxConversion.getInstance().dp2px(this, 6.0F), true, 0));
        rvPhoto.setAdapter(avatarAdapter);
        getAvatarList();
        initListener();
    }

    /**
     * Must run after initData has created avatarAdapter, because it registers the item click
     * listener on it; initData calls it last for that reason.
     */
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        avatarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only positions inside the current data list are handled, so a click with an
                // empty list sends nothing.
                if (adapter != null && adapter.getData().size() > 0 && adapter.getData().size() > position) {
                    // The cast holds because getAvatarList fills the adapter with the List<String>
                    // from the avatar response.
                    String avatar = (String) adapter.getData().get(position);
                    updateUserInfo(avatar);
                }
            }
        });
    }

    /**
     * Sends only the avatar field, but the reply is parsed as a full UserInfoBean, which replaces
     * the locally stored profile.
     */
    private void updateUserInfo(String avatarUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("avatar", avatarUrl);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                JsonParser gson = new JsonParser();
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> loginBean = (BaseBean<UserInfoBean>) gson.fromJson((String) o, type);
                // Comparing from the constant side means a null code falls into the error toast
                // rather than the success branch.
                if ("0".equals(loginBean.getCode())) {
                    UserInfoBean userInfo = loginBean.getData();
                    UserInfoUtils.getInstance().saveUserInfo(userInfo);
                    //发送更新资料成功的广播
                    EventBus.getDefault().post(147258369);
                    // The picker closes only on success; on a non-zero code or a failed request
                    // the user stays on the grid and can try another avatar.
                    finish();
                } else {
                    Toast.makeText(VestSelectAvatarActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object o) {
                // No loading dialog was shown for this request, so failure only shows the toast.
                Toast.makeText(VestSelectAvatarActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", params, "api/User.Info/update");
    }

    /**
     * Re-runs the same request with the same parameters, so a refresh reloads the same first 20
     * avatars and does not page further.
     */
    private void refresh() {
        getAvatarList();
    }

    private void getAvatarList() {
        // The dialog is shown for every fetch, including pull-to-refresh, and both callbacks hide
        // it and end the refresh header.
        showLoadingDialog();
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onFail(Object o) {
                hideLoadingDialog();
                finishRefresh();
            }

            @Override
            public void onSuccess(Object o) {
                hideLoadingDialog();
                finishRefresh();
                JsonParser gson = new JsonParser();
                Type type = new TypeToken<BaseBean<UserAvatarBean>>() {
                }.getType();
                BaseBean<UserAvatarBean> avatarBean = (BaseBean<UserAvatarBean>) gson.fromJson((String) o, type);
                if (avatarBean.getCode().equals("0")) {
                    List<String> avatars = avatarBean.getData().getList();
                    // A null or empty list leaves the grid as it was, so a refresh that returns
                    // nothing keeps the earlier avatars instead of clearing them.
                    if (avatars != null && avatars.size() > 0) {
                        avatarAdapter.setNewData(avatars);
                    }
                }
            }
        }, "post", initParams(), "api/Third.Moments/getAvatars");
    }

    private void finishRefresh() {
        // The refresh header closes after a 1000 ms delay rather than at once.
        refreshLayout.finishRefresh(1000);
    }

    /**
     * Request id "0" with 20 rows; both values are fixed, so every call asks for the same page.
     */
    private HashMap<String, String> initParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_request_id", "0");
        params.put("_rows", "20");
        return params;
    }

    /**
     * Only the back image is registered with this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}

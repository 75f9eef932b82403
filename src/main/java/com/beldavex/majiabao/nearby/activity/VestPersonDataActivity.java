/*
 * Shows another user's profile. The target uid is read from the launching intent, and separate
 * POST requests then fetch the profile, album photos and moments. Each callback fills its own
 * views only when the response code is "0". Follow, unfollow, report and chat clicks reuse that
 * uid or the loaded profile, while likes and comments on moments go through the moments adapter.
 * The screen registers with EventBus in onCreate and unregisters in onDestroy, receiving a refresh
 * string and new comment objects on the main thread.
 */
package com.beldavex.majiabao.nearby.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.HttpManager;
import cn.beldavex.kmlhx.HttpCallback;
import cn.beldavex.kmlhx.JsonParser;
import com.google.gson.reflect.TypeToken;

import com.beldavex.majiabao.common.base.BaseBean;
import com.beldavex.majiabao.common.bean.PhotoItemBean;
import com.beldavex.majiabao.common.utils.DpPxConversion;
import com.lxj.xpopup.XPopup;
import com.beldavex.majiabao.common.activity.VestComplainActivity;
import com.beldavex.majiabao.common.base.BaseActivity;
import com.beldavex.majiabao.common.base.BaseListBean;
import com.beldavex.majiabao.common.bean.CountBean;
import com.beldavex.majiabao.common.bean.MomentsListBean;
import com.beldavex.majiabao.common.bean.UserInfoBean;
import com.beldavex.majiabao.common.view.CustomEditTextBottomPopup;
import com.beldavex.majiabao.common.view.NoAutoSlideScrollView;
import com.beldavex.majiabao.common.view.VestBaseDialog;
import com.beldavex.majiabao.moment.activity.VestMomentsInfoActivity;
import com.beldavex.majiabao.nearby.R;
import com.beldavex.majiabao.nearby.adapter.MomentsNearbyAdapter;
import com.beldavex.majiabao.nearby.adapter.VestPersonPhotoAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile screen for the user whose uid arrives as the "user_uid" extra. It is its own click
 * listener for the back, report, follow and chat views.
 */
public class VestPersonDataActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private ImageView img_report;
    private TextView tv_nickname, tv_sign;
    private ImageView img_head;
    private RecyclerView rcy_photo;
    private ImageView img_sex;
    private TextView tv_age;
    private TextView tv_fans_count;
    private TextView tv_follow_count;
    private RecyclerView rcy_moment;
    private VestPersonPhotoAdapter mAdapter;
    /**
     * Target user's id, set in initData from the "user_uid" extra. Every request here sends it as
     * to_uid, and if the extra is absent it stays null and that null goes into each parameter map.
     */
    String uid;
    private RelativeLayout rl_photo;
    private RelativeLayout rl_moment;
    private TextView img_person_chat, img_person_follow;
    /**
     * Profile from the last successful getUserInfo response. It stays null until then, so chat
     * clicks do nothing before the profile loads.
     */
    private UserInfoBean mUserInfo;
    /**
     * Moments list from the latest successful getListMoments response; the same list is handed to
     * momentsAdapter.
     */
    private List<MomentsListBean.ListBean> list;
    /**
     * Decides whether a follow click calls cancelAttention or addAttention. It is set from
     * relation_attention on load and flipped after each successful add or del.
     */
    private boolean isFollow; //是否关注
    /**
     * Bottom dialog used for the report action, created in initData.
     */
    private VestBaseDialog dialog;
    private MomentsNearbyAdapter momentsAdapter;
    /**
     * Each of these is shown together with its list when the list has items and hidden with it
     * when the list is empty.
     */
    private RelativeLayout rcy_photoRl, rcy_momentRl;
    private RelativeLayout rlly_title;
    private NoAutoSlideScrollView scrollView;
    private LinearLayout ll_sex_age;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when it already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//订阅
        }
    }

    @Override
    public int initContentView() {
        return R.layout.activity_person_data_vest;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);
        img_report = findViewById(R.id.img_report);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_sign = findViewById(R.id.tv_sign);
        img_head = findViewById(R.id.img_head);
        rcy_photo = findViewById(R.id.rcy_photo);
        img_sex = findViewById(R.id.img_sex);
        tv_age = findViewById(R.id.tv_age);
        tv_fans_count = findViewById(R.id.tv_fans_count);
        tv_follow_count = findViewById(R.id.tv_follow_count);
        rcy_moment = findViewById(R.id.rcy_moment);

        rl_photo = findViewById(R.id.rl_photo);
        rl_moment = findViewById(R.id.rl_moment);

        rcy_photoRl = findViewById(R.id.rl_photo_empty);
        rcy_momentRl = findViewById(R.id.rl_moment_empty);

        ll_sex_age = findViewById(R.id.ll_sex_age);
        img_person_chat = findViewById(R.id.tv_person_chat);
        img_person_follow = findViewById(R.id.img_person_follow);
        rlly_title = findViewById(R.id.rlly_title);

        scrollView = findViewById(R.id.scrollView);
        // Runs on every scroll change, so the title bar and icon tints are reset each time rather
        // than only on crossing the threshold.
        scrollView.setOnObservableScrollViewListener(new NoAutoSlideScrollView.OnObservableScrollViewListener() {
            @Override
            public void onObservableScrollViewListener(int l, int t, int oldl, int oldt) {

                //滑动距离大于头像所在位置就把标题栏显示出来
                int viewHeight = DpPxConversion.getInstance().dp2px(VestPersonDataActivity.this, 70);
                // Strictly greater than the 70dp height in pixels. At density 3 that is 210px, so
                // t=211 gives a white bar with black icons, while t=210 keeps it transparent with
                // white icons.
                if (t > viewHeight){
                    rlly_title.setBackgroundColor(getResources().getColor(R.color.white));
                    img_back.setColorFilter(getResources().getColor(R.color.black));
                    img_report.setColorFilter(getResources().getColor(R.color.black));
                }else {
                    rlly_title.setBackgroundColor(Color.TRANSPARENT);
                    img_back.setColorFilter(getResources().getColor(R.color.white));
                    img_report.setColorFilter(getResources().getColor(R.color.white));
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // initData uses the views found in initView, so initView must already have run.
        Intent intent = getIntent();
        uid = intent.getStringExtra("user_uid");
        dialog = new VestBaseDialog(this);
        img_back.setOnClickListener(this);
        img_report.setOnClickListener(this);
        img_person_chat.setOnClickListener(this);
        img_person_follow.setOnClickListener(this);

        // Only header views are touched by this callback, so it does not depend on the adapters
        // created below.
        getUserInfo();

        //初始化个人相册列表
        mAdapter = new VestPersonPhotoAdapter();
        // The photo adapter is created and bound before getPhotoList runs, because that callback
        // calls setNewData on it.
        mAdapter.bindToRecyclerView(rcy_photo);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rcy_photo.setLayoutManager(linearLayoutManager);
        // Passes the adapter's whole data list plus the tapped index, so the viewer can open at
        // that photo.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<PhotoItemBean> data = (List<PhotoItemBean>) adapter.getData();
            //浏览图片
            browserPhoto(position, data);
        });
        getPhotoList();

        momentsAdapter = new MomentsNearbyAdapter();
        // The moments list starts with no data until getListMoments responds.
        momentsAdapter.setNewData(null);
        momentsAdapter.bindToRecyclerView(rcy_moment);
        rcy_moment.setLayoutManager(new LinearLayoutManager(this));
        rcy_moment.setAdapter(momentsAdapter);
        // Opens the moment detail screen, passing the tapped item as the "momentData" extra.
        momentsAdapter.setOnItemClickListener((adapter1, view, position) -> {
            MomentsListBean.ListBean listBean = (MomentsListBean.ListBean)adapter1.getData().get(position);
            Intent moment = new Intent(VestPersonDataActivity.this, VestMomentsInfoActivity.class);
            moment.putExtra("momentData",listBean);
            startActivity(moment);
        });

        // Child views of a moment item: the comment button opens an input popup, and the love
        // button toggles the like.
        momentsAdapter.setOnItemChildClickListener((adapter1, view, position) -> {
            MomentsListBean.ListBean listBean = (MomentsListBean.ListBean)adapter1.getData().get(position);
            switch (view.getId()) {
                case R.id.tv_comments:
                    new XPopup.Builder(VestPersonDataActivity.this)
                            .dismissOnTouchOutside(true)
                            .hasShadowBg(false)
                            .asCustom(new CustomEditTextBottomPopup(VestPersonDataActivity.this, listBean))
                            .show();
                    // Remembers which item the popup belongs to; setUpdateItem later writes the
                    // received comment at this position.
                    mCommentPosition = position;
                    break;
                case R.id.tv_love:
                    // An is_love of "0" means not yet liked, so the like request is sent. Any
                    // other value, including null, sends the cancel request.
                    if ("0".equals(listBean.getIs_love())) {
                        setLoveChange(listBean.getId(), position);
                    } else {
                        setUnLoveChange(listBean.getId(), position);
                    }
                    break;
            }
        });
        // First load of the moments list; the adapter and its listeners are set up before this
        // call so the callback can fill it.
        getListMoments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches moments every time the screen resumes, for example after returning from the
        // detail or popup screens.
        getListMoments();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate.
        EventBus.getDefault().unregister(this);
        // Null-checked because momentsAdapter is only created in initData.
        if (momentsAdapter != null) momentsAdapter.setClearMap();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.img_report) {
            // Shows the bottom dialog; its button starts the complaint screen for this uid and
            // then closes the dialog.
            dialog.showBottomDialog(1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VestPersonDataActivity.this, VestComplainActivity.class);
                    intent.putExtra("toUid", uid);
                    startActivity(intent);
                    dialog.dismissDialog();
                }
            });
        } else if (v.getId() == R.id.img_person_follow) {
            // Picks the request from the current follow state; the state itself only changes in
            // the success callbacks.
            if (isFollow) {
                cancelAttention(uid);
            } else {
                addAttention(uid);
            }
        } else if (v.getId() == R.id.tv_person_chat) {
            // Chat needs the loaded profile: the uid and nickname passed on come from mUserInfo,
            // not from the uid field.
            if (mUserInfo != null) {
                // Targets an activity by class name within this app's package, so the intent is
                // explicit.
                ComponentName componentName = new ComponentName(this, "swb.kmm.ab.GX");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.putExtra("toUid", mUserInfo.getUid());
                intent.putExtra("to_nickname", mUserInfo.getNickname());
                startActivity(intent);
            }
        }
    }

    /**
     * 获取用户发布的朋友圈信息
     */
    private void getListMoments() {
        // Request for this user's moments, with _request_id "0" and _rows "1" sent as given.
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("_request_id", "0");
        params1.put("_rows", "1");
        params1.put("to_uid", uid);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                JsonParser myGson = new JsonParser();
                Type type = new TypeToken<BaseBean<MomentsListBean>>() {
                }.getType();
                BaseBean<MomentsListBean> lzyResponse = myGson.fromJson((String) data, type);
                // Any other code, and any onFail, leaves the current list and views unchanged.
                if (lzyResponse.getCode().equals("0")) {
                    list = lzyResponse.getData().getList();

                    // The list and its companion layout are shown or hidden together, based on
                    // whether any moments came back.
                    if (list.size()>0){
                        rcy_momentRl.setVisibility(View.VISIBLE);
                        rcy_moment.setVisibility(View.VISIBLE);
                    }else {
                        rcy_momentRl.setVisibility(View.GONE);
                        rcy_moment.setVisibility(View.GONE);
                    }
                    momentsAdapter.setNewData(list);
                }
            }

            @Override
            public void onFail(Object data) {

            }
        }, "post", params1, "api/Third.Moments/listMoments");

    }

    /**
     * 点赞
     */
    private void setLoveChange(String discoverId, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("moments_id", discoverId);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                JsonParser myGson = new JsonParser();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> lzyResponse = myGson.fromJson((String) data, type);
                if (lzyResponse.getCode().equals("0")) {
                    momentsAdapter.setIsLoveChange(momentsAdapter, position, "1", lzyResponse.getData().getLove_count());
                }
            }

            @Override
            public void onFail(Object data) {
            }
        }, "post", params, "api/Third.Moments/love");
    }

    /**
     * 取消点赞
     */
    private void setUnLoveChange(String discoverId, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("moments_id", discoverId);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                JsonParser myGson = new JsonParser();
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> lzyResponse = myGson.fromJson((String) data, type);
                if (lzyResponse.getCode().equals("0")) {
                    momentsAdapter.setIsLoveChange(momentsAdapter, position, "0", lzyResponse.getData().getLove_count());
                }
            }

            @Override
            public void onFail(Object data) {
            }
        }, "post", params, "api/Third.Moments/cancellove");
    }

    /**
     * 浏览照片
     */
    private void browserPhoto(int position, List<PhotoItemBean> data) {
        // Launches an activity in this package by class name, with the photo list and start index
        // as extras.
        ComponentName componentName = new ComponentName(this, "swb.kmm.ab.JN");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        List<PhotoItemBean> list = new ArrayList<>();
        // Copies only image_url into fresh beans. For example, three album photos with the second
        // one tapped send a three-item "urls" list and position 1.
        for (int i = 0; i < data.size(); i++) {
            PhotoItemBean myPhotoItemBean = new PhotoItemBean();
            myPhotoItemBean.setImage_url(data.get(i).getImage_url());
            list.add(myPhotoItemBean);
        }
        // The list is an ArrayList, which is Serializable, so it can travel as an intent extra.
        intent.putExtra("urls", (Serializable) list);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    //获取用户信息
    private void getUserInfo() {
        // Loads the profile. On code "0" it stores mUserInfo and fills the avatar, follow state,
        // age, sex icon, nickname, signature and counts; otherwise it toasts the server message.
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                JsonParser myGson = new JsonParser();
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> lzyResponse = myGson.fromJson((String) data, type);

                // The constant comes first in equals, so a null code takes the error branch
                // instead of throwing.
                if ("0".equals(lzyResponse.getCode())) {
                    mUserInfo = lzyResponse.getData();
                    ImageLoader.with(VestPersonDataActivity.this).load(mUserInfo.getAvatar()).into(img_head);

                    // relation_attention "1" means already followed, so the follow button is
                    // hidden. Any other value shows it.
                    if (TextUtils.equals(mUserInfo.getRelation_attention(), "1")) {
                        isFollow = true;
                        img_person_follow.setVisibility(View.GONE);
                    } else {
                        isFollow = false;
                        img_person_follow.setVisibility(View.VISIBLE);
                    }
                    // The age gets the 岁 suffix, so an age of 25 shows "25岁".
                    tv_age.setText(mUserInfo.getAge() + "岁");
                    // Sex "1" shows the male icon; every other value, null included, shows the
                    // female icon.
                    if (TextUtils.equals(mUserInfo.getSex(), "1")) {
                        img_sex.setImageResource(R.mipmap.icon_nearbyman);
                    } else {
                        img_sex.setImageResource(R.mipmap.icon_nearbywoman);
                    }
                    tv_nickname.setText(mUserInfo.getNickname());
                    tv_sign.setText(mUserInfo.getText_signature());
                    tv_nickname.setText(mUserInfo.getNickname());
                    tv_fans_count.setText(mUserInfo.getFans_count());
                    tv_follow_count.setText(mUserInfo.getAttention_count());
                } else {
                    Toast.makeText(VestPersonDataActivity.this, lzyResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object data) {
            }
        }, "post", initParams(), "api/User.Info/getInfo");
    }

    /**
     * Profile request parameters: just the target uid.
     */
    private HashMap<String, String> initParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("to_uid", uid);
        return map;
    }

    /**
     * Loads the user's album with _request_id "0" and _rows "3".
     */
    private void getPhotoList() {
        HashMap<String, String> paramsWork = new HashMap<>();
        paramsWork.put("to_uid", uid);
        paramsWork.put("_request_id", "0");
        paramsWork.put("_rows", "3");
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onFail(Object data) {
                // The loading dialog is hidden in both callbacks, so it closes whether the request
                // fails or succeeds.
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(Object data) {
                hideLoadingDialog();
                JsonParser myGson = new JsonParser();
                Type type = new TypeToken<BaseListBean<PhotoItemBean>>() {
                }.getType();
                BaseListBean<PhotoItemBean> lzyResponse = myGson.fromJson((String) data, type);
                if ("0".equals(lzyResponse.getCode())) {
                    List<PhotoItemBean> list = (List<PhotoItemBean>) lzyResponse.getData().getList();
                    // The list and its companion layout are shown only when photos exist; the
                    // adapter is refilled in both cases.
                    if (list.size()>0){
                        rcy_photoRl.setVisibility(View.VISIBLE);
                        rcy_photo.setVisibility(View.VISIBLE);
                    }else {
                        rcy_photoRl.setVisibility(View.GONE);
                        rcy_photo.setVisibility(View.GONE);
                    }
                    mAdapter.setNewData(list);
                } else {
                    Toast.makeText(VestPersonDataActivity.this, lzyResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, "post", paramsWork, "api/User.Album/lists");
    }


    //关注
    private void addAttention(String toUid) {
        // Follows the user. On code "0" it sets isFollow and hides the follow button; a non-zero
        // code toasts the server message, and onFail toasts a fixed failure text.
        HashMap map = new HashMap();
        map.put("to_uid", toUid);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onFail(Object data) {
                Toast.makeText(VestPersonDataActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                JsonParser myGson = new JsonParser();
                BaseBean lzyResponse = myGson.fromJson((String) data, BaseBean.class);
                if ("0".equals(lzyResponse.getCode())) {
                    Toast.makeText(VestPersonDataActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    isFollow = true;
                    img_person_follow.setVisibility(View.GONE);
                } else {
                    Toast.makeText(VestPersonDataActivity.this, lzyResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, "post", map, "api/User.Attention/add");
    }

    //取消关注
    private void cancelAttention(String toUid) {
        // Unfollows the user. On code "0" it clears isFollow and shows the follow button again;
        // other outcomes toast the same way as addAttention.
        HashMap map = new HashMap();
        map.put("to_uid", toUid);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onFail(Object data) {
                Toast.makeText(VestPersonDataActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                JsonParser myGson = new JsonParser();
                BaseBean lzyResponse = myGson.fromJson((String) data, BaseBean.class);
                if ("0".equals(lzyResponse.getCode())) {
                    Toast.makeText(VestPersonDataActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    isFollow = false;
                    img_person_follow.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(VestPersonDataActivity.this, lzyResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, "post", map, "api/User.Attention/del");
    }


    /**
     * Index of the moment whose comment popup was opened last. It stays 0 until a popup is opened
     * from this screen.
     */
    private int mCommentPosition;


    /**
     * 收到 event_list_comments 事件时刷新动态列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRequestList(String isPublish) {
        if (!TextUtils.isEmpty(isPublish)) {
            if (isPublish.equals("event_list_comments")) {
                getListMoments();
            }
        }
    }

    /**
     * 将收到的评论更新到对应item
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setUpdateItem(MomentsListBean.ListBean.CommentBean addComments) {
        if (addComments != null) {
            momentsAdapter.setUpdateItemComment(mCommentPosition, addComments);
            momentsAdapter.setUpdateItemCommentNum(momentsAdapter, mCommentPosition);
        }
    }


}

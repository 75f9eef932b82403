/*
 * Shows the detail page for one moment passed in the intent extra "momentData" and lets the user
 * act on it. The initial render comes from that object: author, sex icon, text, images, like
 * state, comment list and follow button. Each action posts through HttpManager and, when the
 * server answers code "0", updates both the shared moment object and the views, so later clicks
 * read the updated state. A global layout listener sizes a bottom spacer view to follow the soft
 * keyboard so the comment box stays visible.
 */
package com.beldavex.majiabao.moment.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beldavex.kmlhx.GridSpacingItemDecoration;
import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.HttpManager;
import cn.beldavex.kmlhx.HttpCallback;
import cn.beldavex.kmlhx.UserStore;
import cn.beldavex.kmlhx.JsonParser;
import com.google.gson.reflect.TypeToken;

import com.beldavex.majiabao.common.activity.VestComplainActivity;
import com.beldavex.majiabao.common.activity.VestPhotoSquareActivity;
import com.beldavex.majiabao.common.base.BaseActivity;
import com.beldavex.majiabao.common.base.BaseBean;
import com.beldavex.majiabao.common.bean.CountBean;
import com.beldavex.majiabao.common.bean.MomentsListBean;
import com.beldavex.majiabao.common.utils.DpPxConversion;
import com.beldavex.majiabao.common.utils.SystemUtils;
import com.beldavex.majiabao.common.view.NoAutoSlideScrollView;
import com.beldavex.majiabao.common.view.VestBaseDialog;
import com.beldavex.majiabao.moment.R;
import com.beldavex.majiabao.moment.adapter.ImageAdapter;
import com.beldavex.majiabao.moment.adapter.MomentInfoCommonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 马甲动态详情
 */

public class VestMomentsInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bottom sheet used by the report/delete icon; its label and action are picked per click from
     * ownership.
     */
    private VestBaseDialog dialog;
    /**
     * Model for the shown moment; the like and comment callbacks change its fields in place, and
     * onClick reads them to decide the next request.
     */
    private MomentsListBean.ListBean moment;
    private RecyclerView comments_rv;
    private ImageAdapter mImageAdapter;
    private MomentInfoCommonAdapter infoCommonAdapter;
    /**
     * img_report shows a delete icon for the user's own moment and a report icon otherwise;
     * onClick repeats the same owner check to choose the dialog.
     */
    private ImageView iv_head,img_report, img_back, img_no_data, img1,ivSex;
    private RecyclerView image_rv;
    private TextView tv_title, tv_name, tv_time, tv_content, tv_love, tv_comments, tv_send_common, tvFollow;
    private EditText edt_common_content;
    /**
     * Spacer whose height the keyboard listener sets; its layout params are cast to
     * LinearLayout.LayoutParams, so its parent must be a LinearLayout.
     */
    private View view_bottom;
    private NoAutoSlideScrollView nsvContain;
    private LinearLayout ll_sex_age;
    /**
     * Mirrors the follow button's label; onClick reads it to choose between unfollow and follow,
     * and only a successful response flips it.
     */
    private boolean isFollow;
    @Override
    public int initContentView() {
        // Layout must contain every id looked up in initView, including image_rv_2 and
        // nsv_contain.
        return R.layout.activity_moment_info_vest;
    }

    @Override
    public void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        dialog = new VestBaseDialog(this);
        image_rv = (RecyclerView) findViewById(R.id.image_rv);
        img_back = (ImageView) findViewById(R.id.img_back);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_love = (TextView) findViewById(R.id.tv_love);
        img_report = (ImageView) findViewById(R.id.img_report);
        comments_rv = (RecyclerView) findViewById(R.id.comments_rv);
        tv_comments = (TextView) findViewById(R.id.tv_comments);
        edt_common_content = (EditText) findViewById(R.id.edt_common_content);
        tv_send_common = (TextView) findViewById(R.id.tv_send_common);
        view_bottom = findViewById(R.id.view_bottom);
        img_no_data = (ImageView) findViewById(R.id.img_no_data);
        img1 = (ImageView) findViewById(R.id.image_rv_2);
        nsvContain = (NoAutoSlideScrollView) findViewById(R.id.nsv_contain);
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        ivSex = (ImageView) findViewById(R.id.img_sex);
    }

    @Override
    public void initData() {
        super.initData();
        // If the extra is missing, the whole render block is skipped but the text watcher and
        // keyboard listener are still installed.
        moment = (MomentsListBean.ListBean) getIntent().getSerializableExtra("momentData");
        img_back.setOnClickListener(this);
        tv_love.setOnClickListener(this);
        img_report.setOnClickListener(this);
        tv_send_common.setOnClickListener(this);
        tvFollow.setOnClickListener(this);

        if (moment != null) {
            ImageLoader.with(this).load(moment.getAvatar()).into(iv_head);
            tv_name.setText(moment.getNickname());
            // Only "1" shows the male icon; any other value, including null, shows the female
            // icon.
            if (TextUtils.equals(moment.getSex(),"1")){
                ivSex.setImageResource(R.mipmap.icon_moment_person_man);
            }else {
                ivSex.setImageResource(R.mipmap.icon_moment_person_woman);
            }
            tv_time.setText(moment.getCreate_at());
            tv_content.setText(moment.getContent());
            // For display only "0" counts as not liked; any other value shows the filled heart,
            // while onClick treats only "1" as liked.
            if (TextUtils.equals(moment.getIs_love(), "0")) {
                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_moment_un_love_vest);
                tv_love.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                tv_love.setText(moment.getLove_count());
            } else {
                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_moment_love_vest);
                tv_love.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                tv_love.setText(moment.getLove_count());
            }
            // The stored "user_uid" defaults to "", so with no saved uid the comparison fails and
            // the report icon is shown.
            if (TextUtils.equals( UserStore.getInstance().get("user_uid",""), moment.getUid())) {
                img_report.setImageResource(R.mipmap.icon_delete);
            } else {
                img_report.setImageResource(R.mipmap.icon_report);
            }
            tv_comments.setText(moment.getComment_num());
            // Exactly one image uses the single ImageView; every other count, including zero, goes
            // to the three-column grid.
            if (moment.getImgs().size() == 1) {
                img1.setVisibility(View.VISIBLE);
                image_rv.setVisibility(View.GONE);
                ImageLoader.with(this)
                        .load(moment.getImgs().get(0))
                        .into(img1);
            } else {
                img1.setVisibility(View.GONE);
                image_rv.setVisibility(View.VISIBLE);
                mImageAdapter = new ImageAdapter();
                // Three columns, matching the divisor used for the cell width below.
                GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
                image_rv.setLayoutManager(linearLayoutManager);
                image_rv.addItemDecoration(new GridSpacingItemDecoration(3, DpPxConversion.getInstance().dp2px(this, 6f), false, 0));
                mImageAdapter.bindToRecyclerView(image_rv);
                image_rv.setAdapter(mImageAdapter);
                // Cell width is the screen width minus 117 dp of margins, split three ways; for
                // example a 1080 px screen where 117 dp is 351 px gives (1080 - 351) / 3 = 243 px.
                mImageAdapter.setImageViewWidth((SystemUtils.getDeviceWh(this)[0] - DpPxConversion.getInstance().dp2px(this, 117)) / 3);
                mImageAdapter.setNewData(moment.getImgs());
                // Tapping a cell opens the photo viewer at that index over all of the adapter's
                // URLs.
                mImageAdapter.setOnItemClickListener((adapter, view, position) -> browserPhoto(position, adapter.getData()));
            }

            //评论区
            infoCommonAdapter = new MomentInfoCommonAdapter();
            comments_rv.setLayoutManager(new LinearLayoutManager(this));
            infoCommonAdapter.bindToRecyclerView(comments_rv);
            comments_rv.setAdapter(infoCommonAdapter);
            // Comments already carried by the moment are shown as-is; no separate comment request
            // is made here.
            infoCommonAdapter.setNewData(moment.getComment());
            // The placeholder depends on the comment count string, not on the list size: an empty
            // string or a value of 0 or less hides the list.
            if (TextUtils.isEmpty(moment.getComment_num()) || Integer.parseInt(moment.getComment_num()) <= 0){
                img_no_data.setVisibility(View.VISIBLE);
                comments_rv.setVisibility(View.GONE);
            }else {
                img_no_data.setVisibility(View.GONE);
                comments_rv.setVisibility(View.VISIBLE);
            }
            //关注
            if (moment.getUid().equals(UserStore.getInstance().get("user_uid",""))){
                tvFollow.setVisibility(View.GONE);
            }else if (TextUtils.equals(moment.getIs_attention(),"1")){
                isFollow = true;
                tvFollow.setText("取关");
                tvFollow.setBackgroundResource(R.drawable.bg_moment_followed);
            }else {
                isFollow = false;
                tvFollow.setText("关注");
                tvFollow.setBackgroundResource(R.drawable.bg_moment_follow);
            }

        }
        // Keeps the send button enabled only while the input holds at least one character, so
        // blank comments cannot be sent.
        edt_common_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    tv_send_common.setEnabled(true);
                    tv_send_common.setBackgroundResource(R.mipmap.icon_momentinfo_send_vest);
                } else {
                    tv_send_common.setEnabled(false);
                    tv_send_common.setBackgroundResource(R.mipmap.icon_momentinfo_un_send_vest);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //监听软键盘的调起和隐藏
        final View decorView = getWindow().getDecorView();
        // Detects the soft keyboard by comparing the decor view height with the visible window
        // frame on each layout pass.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 用于记录上一次键盘高度
            int previousKeyboardHeight = -1;
            // Height gap measured while the keyboard is hidden (for example a navigation bar); it
            // is subtracted so the spacer matches only the keyboard.
            int hideHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                //计算出可见屏幕的高度
                int displayHight = r.bottom - r.top;
                //获得屏幕整体的高度
                int hight = decorView.getHeight();

                //键盘高度变化时才处理
                int keyboardHeight = hight - displayHight;
                // Layout passes that leave the gap unchanged are ignored, which avoids resetting
                // the params in a loop.
                if (previousKeyboardHeight != keyboardHeight) {
                    //根据比例判断高度是否改变了
                    double percent = (double) displayHight / hight;
                    // A visible share above 80% is read as keyboard hidden; for example 1900 of
                    // 2000 px gives 0.95.
                    if (percent > 0.8) {
                        //键盘隐藏
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_bottom.getLayoutParams();
                        lp.height = 0;
                        view_bottom.setLayoutParams(lp);
                        // Records the baseline gap, e.g. 100 px, for the shown case to subtract.
                        hideHeight = keyboardHeight;
                    } else {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_bottom.getLayoutParams();
                        // With the keyboard up, e.g. 1100 of 2000 px visible, the gap is 900 and
                        // the spacer becomes 900 - 100 = 800 px.
                        lp.height = keyboardHeight - hideHeight;
                        view_bottom.setLayoutParams(lp);

                    }
                }
                // Stored after either branch so the next pass compares against this one.
                previousKeyboardHeight = keyboardHeight;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        } else if (view.getId() == R.id.tv_add_moment) {
            startActivity(new Intent(this, VestEditActivity.class));
        } else if (view.getId() == R.id.tv_love) {
            // Only "1" sends the unlike request; any other value sends a like.
            if (TextUtils.equals(moment.getIs_love(), "1"))
                setUnLoveChange(moment.getId()); //取消点赞
            else
                setLoveChange(moment.getId());  //点赞
        } else if (view.getId() == R.id.img_report) {
            // Same owner check as the icon choice: owners get a delete action, others a report
            // screen keyed by the author's uid.
            if (TextUtils.equals(UserStore.getInstance().get("user_uid",""), moment.getUid())) {
                dialog.showBottomDialog("删除", v -> delMoments(moment.getId()));
            } else {
                dialog.showBottomDialog("举报", v -> {
                    Intent intent = new Intent(this, VestComplainActivity.class);
                    intent.putExtra("toUid", moment.getUid());
                    startActivity(intent);
                    dialog.dismissDialog();
                });
            }
        } else if (view.getId() == R.id.tv_send_common) {
            // The text watcher ensures the text is non-empty when this button is enabled.
            setAddComment(edt_common_content.getText().toString());
        } else if (view.getId() == R.id.tv_follow) {
            // The request goes to the server; the button text and isFollow change only in the
            // success callback.
            String toUid = moment.getUid();
            if (isFollow){
                cancelAttention(toUid);
            }else
                addAttention(toUid);
        }
    }

    /**
     * Copies the URLs into a new ArrayList because the intent extra needs an ArrayList.
     */
    private void browserPhoto(int position, List<String> urls) {
        Intent intent = new Intent(this, VestPhotoSquareActivity.class);
        ArrayList<String> imgUrls = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            imgUrls.add(urls.get(i));
        }
        // Strings are not Parcelable, so the raw ArrayList cast is what lets them pass the
        // putParcelableArrayListExtra signature.
        intent.putParcelableArrayListExtra("photo_urls", (ArrayList) imgUrls);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * 添加评论
     */
    private void setAddComment(final String content) {
        // Posts the comment text for this moment; on code "0" the comment is added locally instead
        // of reloading the list.
        Map<String, String> param = new HashMap<>();
        param.put("moments_id", moment.getId());
        param.put("content", content);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                BaseBean baseBean = new JsonParser().fromJson(object.toString(), BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    // Builds the new row from the nickname, avatar, gender and age saved in
                    // UserStore, with empty-string defaults.
                    MomentsListBean.ListBean.CommentBean commentBean = new MomentsListBean.ListBean.CommentBean();
                    commentBean.setContent(content);
                    String user_name = UserStore.getInstance().get("nickName", "");
                    String user_img = UserStore.getInstance().get("user_avator", "");
                    commentBean.setNickname(user_name);
                    commentBean.setAvatar(user_img);
                    commentBean.setSex(UserStore.getInstance().get("gender",""));
                    commentBean.setAge(UserStore.getInstance().get("user_age",""));
                    // The time shows a fixed label rather than a server timestamp.
                    commentBean.setCreate_at("刚刚");
                    infoCommonAdapter.addData(commentBean);
                    edt_common_content.getText().clear();
                    // Hides the keyboard after a post, which in turn lets the layout listener
                    // shrink the spacer.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_common_content.getWindowToken(), 0);
                    // The count is set to the adapter's list size after the add, so it matches the
                    // rows now shown rather than adding one to the old value.
                    moment.setComment_num(String.valueOf(infoCommonAdapter.getData().size()));

                    tv_comments.setText(moment.getComment_num());
                    // Same placeholder rule as in initData, applied to the new count; after a
                    // successful add it is at least 1, so the list shows.
                    if (TextUtils.isEmpty(moment.getComment_num()) || Integer.parseInt(moment.getComment_num()) <= 0){
                        img_no_data.setVisibility(View.VISIBLE);
                        comments_rv.setVisibility(View.GONE);
                    }else {
                        img_no_data.setVisibility(View.GONE);
                        comments_rv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-zero code shows the server's message; a transport failure shows the
                    // fixed failure toast below.
                    Toast.makeText(VestMomentsInfoActivity.this, baseBean.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFail(Object object) {
                Toast.makeText(VestMomentsInfoActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", param, "api/Third.Moments/addComment");
    }

    /**
     * 删除动态
     */
    private void delMoments(String momentsId) {
        // Deletes the moment by id; only reachable from the owner's bottom dialog.
        Map<String, String> param = new HashMap<>();
        param.put("moments_id", momentsId);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                BaseBean baseBean = new JsonParser().fromJson(object.toString(), BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(VestMomentsInfoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // On success the page closes, since the moment it shows no longer exists.
                    finish();
                } else {
                    Toast.makeText(VestMomentsInfoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object object) {

            }
        }, "post", param, "api/Third.Moments/delMoments");
    }

    /**
     * 取消点赞
     */
    private void setUnLoveChange(String momentsId) {
        // Sends an unlike; the response is parsed as BaseBean of CountBean, but only its code is
        // read.
        Map<String, String> param = new HashMap<>();
        param.put("moments_id", momentsId);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                // The anonymous TypeToken subclass keeps the generic type so the parser can build
                // BaseBean<CountBean>.
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> loveBean = new JsonParser().fromJson((String) object, type);
                if (loveBean.getCode().equals("0")) {
                    moment.setIs_love("0");
                    // The count is lowered locally from the current string, e.g. "12" becomes
                    // "11", not taken from the response body.
                    moment.setLove_count(String.valueOf(Integer.parseInt(moment.getLove_count()) - 1));
                    Drawable drawable = ContextCompat.getDrawable(VestMomentsInfoActivity.this, R.mipmap.icon_moment_un_love_vest);
                    tv_love.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    tv_love.setText(moment.getLove_count());
                }
            }

            @Override
            public void onFail(Object object) {

            }
        }, "post", param, "api/Third.Moments/cancellove");
    }

    /**
     * 添加点赞
     */
    private void setLoveChange(String momentsId) {
        // Mirror of the unlike request: same parameters and parsing, other endpoint.
        Map<String, String> param = new HashMap<>();
        param.put("moments_id", momentsId);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                Type type = new TypeToken<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> loveBean = new JsonParser().fromJson((String) object, type);
                if (loveBean.getCode().equals("0")) {
                    moment.setIs_love("1");
                    // Raises the local count by one, e.g. "11" becomes "12", and switches to the
                    // filled heart.
                    moment.setLove_count(String.valueOf(Integer.parseInt(moment.getLove_count()) + 1));
                    Drawable drawable = ContextCompat.getDrawable(VestMomentsInfoActivity.this, R.mipmap.icon_moment_love_vest);
                    tv_love.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    tv_love.setText(moment.getLove_count());
                }
            }

            @Override
            public void onFail(Object object) {

            }
        }, "post", param, "api/Third.Moments/love");
    }

    /**
     * Follows the author by uid; on success the button switches to its unfollow label and followed
     * background.
     */
    private void addAttention(String toUid){
        Map<String, String> param = new HashMap<>();
        param.put("to_uid", toUid);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                BaseBean baseBean = new JsonParser().fromJson((String) object, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(VestMomentsInfoActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    // Flipped only after the server confirms, so a failed request leaves the next
                    // click sending the same request.
                    isFollow = true;
                    tvFollow.setText("取关");
                    tvFollow.setBackgroundResource(R.drawable.bg_moment_followed);
                } else {
                    Toast.makeText(VestMomentsInfoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object object) {
                Toast.makeText(VestMomentsInfoActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", param, "api/User.Attention/add");
    }

    /**
     * Reverse of addAttention, posting to the delete endpoint with the same to_uid parameter.
     */
    private void cancelAttention(String toUid){
        Map<String, String> param = new HashMap<>();
        param.put("to_uid", toUid);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                BaseBean baseBean = new JsonParser().fromJson((String) object, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(VestMomentsInfoActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    // Resets the flag and button so the next click sends a follow request.
                    isFollow = false;
                    tvFollow.setText("关注");
                    tvFollow.setBackgroundResource(R.drawable.bg_moment_follow);
                } else {
                    Toast.makeText(VestMomentsInfoActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object object) {
                Toast.makeText(VestMomentsInfoActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
            }
        }, "post", param, "api/User.Attention/del");
    }

}

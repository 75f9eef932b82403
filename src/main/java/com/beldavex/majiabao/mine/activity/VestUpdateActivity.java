/*
 * Loads the signed-in user's profile from the getInfo endpoint, shows it, and lets each field be
 * changed. onClick routes each row to its handler. Name, signature, avatar, profession and hobby
 * open separate screens that post their own updates. The birthday picker, the city picker plus 保存,
 * and the cover upload each post one field from here through updateUserinfo. getUserInfo runs
 * again in onResume, so values saved on another screen reappear when the user comes back.
 */
package com.beldavex.majiabao.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.widget.WheelView;
import cn.beldavex.kmlhx.ImageMultipleResultEvent;
import cn.beldavex.kmlhx.DatePicker;
import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.HttpManager;
import cn.beldavex.kmlhx.HttpCallback;
import cn.beldavex.kmlhx.UploadCallback;
import cn.beldavex.kmlhx.OssUtils;
import cn.beldavex.kmlhx.UserStore;
import cn.beldavex.kmlhx.JsonParser;
import com.google.gson.reflect.TypeToken;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.beldavex.majiabao.common.base.BaseActivity;
import com.beldavex.majiabao.common.base.BaseBean;
import com.beldavex.majiabao.common.bean.UserInfoBean;
import com.beldavex.majiabao.common.utils.DpPxConversion;
import com.beldavex.majiabao.common.utils.AddressPickTask;
import com.beldavex.majiabao.common.utils.PermissionUtils;
import com.beldavex.majiabao.common.utils.PicAndVideoUtils;
import com.beldavex.majiabao.common.utils.UserInfoUtils;
import com.beldavex.majiabao.common.view.VestBaseDialog;
import com.beldavex.majiabao.mine.R;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Profile editing screen. Name, signature, profession, hobby and avatar open their own editor
 * activities; the birthday, the city (on 保存) and the cover image are posted from here.
 */
public class VestUpdateActivity extends BaseActivity implements View.OnClickListener {
    private VestBaseDialog dialog;

    ImageView img_update_head;
    RelativeLayout ll_update_time;
    TextView tv_update_nickname;
    TextView tv_update_time;
    RelativeLayout ll_update_nickname;
    RelativeLayout rl_update_sign;
    TextView tv_update_sign;
    ImageView img_update_back;
    TextView tv_update_city;
    TextView tv_update_profession;
    TextView tv_update_hobby;
    LinearLayout ll_update_city;
    LinearLayout ll_update;
    RelativeLayout ll_update_profession;
    RelativeLayout ll_update_hobby;
    TextView tv_save;
    ImageView img_update_cover;
    RelativeLayout rl_update_cover;
    RelativeLayout rl_update_avator;

    private String strNickname;

    private OssUtils ossUtils;
    /**
     * Starts as an empty bean, so it is not null before the first fetch. Each successful getInfo
     * response replaces it and also hands it to UserInfoUtils.
     */
    UserInfoBean userInfo = new UserInfoBean();

    private PermissionUtils permissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionUtils = new PermissionUtils(this);
        ossUtils = new OssUtils();

    }


    @Override
    public int initContentView() {
        return R.layout.activity_update_vest;
    }

    @Override
    public void initView() {
        super.initView();
        img_update_head = findViewById(R.id.img_update_head);
        ll_update_time = findViewById(R.id.ll_update_time);
        tv_update_nickname = findViewById(R.id.tv_update_nickname);
        tv_update_time = findViewById(R.id.tv_update_time);
        ll_update_nickname = findViewById(R.id.ll_update_nickname);
        rl_update_sign = findViewById(R.id.rl_update_sign);
        tv_update_sign = findViewById(R.id.tv_update_sign);
        img_update_back = findViewById(R.id.img_update_back);
        tv_update_city = findViewById(R.id.tv_update_city);
        tv_update_profession = findViewById(R.id.tv_update_profession);
        tv_update_hobby = findViewById(R.id.tv_update_hobby);
        ll_update_city = findViewById(R.id.ll_update_city);
        ll_update = findViewById(R.id.ll_update);
        ll_update_profession = findViewById(R.id.ll_update_profession);
        ll_update_hobby = findViewById(R.id.ll_update_hobby);
        tv_save = findViewById(R.id.tv_save);
        img_update_cover = findViewById(R.id.img_update_cover);
        rl_update_cover = findViewById(R.id.rl_update_cover);
        rl_update_avator = findViewById(R.id.rl_update_avator);
    }

    /**
     * Read once when the activity instance is created. The three selected-date fields below take
     * today's year, month and day from it, with Calendar's zero-based month shifted by one to
     * match the picker's one-based months.
     */
    Calendar calendar = Calendar.getInstance();
    String birthday = "";
    /**
     * These fields set where the birthday picker opens. onDatePicked overwrites them, so reopening
     * the picker on the same screen starts at the last picked date instead of today.
     */
    int selectYears = calendar.get(Calendar.YEAR);
    int selectMonth = calendar.get(Calendar.MONTH) + 1;
    int selectDay = calendar.get(Calendar.DAY_OF_MONTH);

    @Override
    public void initData() {
        super.initData();

        dialog = new VestBaseDialog(this);
        getUserInfo();


        ll_update_time.setOnClickListener(this);
        ll_update_nickname.setOnClickListener(this);
        img_update_back.setOnClickListener(this);
        ll_update_profession.setOnClickListener(this);
        ll_update_hobby.setOnClickListener(this);
        ll_update_city.setOnClickListener(this);
        tv_update_sign.setOnClickListener(this);
        rl_update_sign.setOnClickListener(this);
        rl_update_avator.setOnClickListener(this);
        rl_update_cover.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        // The tag starts empty and later holds the hyphen-joined birthday string set in
        // onDatePicked, while the visible text shows an age.
        tv_update_time.setTag("");

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Refetching here picks up changes posted by screens such as VestUpdateNameActivity and
        // VestUpdateSelectActivity, which finish back to this screen after a successful save.
        getUserInfo();
    }

    /**
     * Posts initParams to the getInfo endpoint. Only when the response code is the string "0" does
     * it store the parsed bean, load the avatar and cover images and fill every text row. Any
     * other code, or a failed request, leaves the screen as it was.
     */
    private void getUserInfo() {

        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {


                JsonParser gson = new JsonParser();
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so the
                // data field is parsed into a UserInfoBean rather than a generic map.
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                BaseBean<UserInfoBean> bean = gson.fromJson((String) object, type);
                if ("0".equals(bean.getCode())) {
                    userInfo = bean.getData();
                    UserInfoUtils.getInstance().saveUserInfo(userInfo);

                    ImageLoader.with(VestUpdateActivity.this).load(userInfo.getAvatar()).into(img_update_head);

                    ImageLoader.with(VestUpdateActivity.this).load(userInfo.getPage_cover()).into(img_update_cover);

                    tv_update_nickname.setText(userInfo.getNickname());
                    // The time row shows the server's age value, not the stored birthday.
                    tv_update_time.setText(userInfo.getAge());
                    tv_update_sign.setText(userInfo.getText_signature());
                    tv_update_city.setText(userInfo.getCity());
                    tv_update_hobby.setText(userInfo.getHobby());
                    tv_update_profession.setText(userInfo.getProfession());
                    strNickname = userInfo.getNickname();
                }

            }

            @Override
            public void onFail(Object object) {

            }
        }, "post", initParams(), "api/User.Info/getInfo");
    }


    /**
     * Builds the single request parameter to_uid from the stored "user_uid" value, falling back to
     * an empty string when nothing is stored.
     */
    private HashMap<String, String> initParams() {

        String uid = UserStore.getInstance().get("user_uid", "");


        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", uid);

        return params;
    }

    /**
     * Dispatches by view id. Only the birthday, city-save and cover branches send anything from
     * this screen; the others close it or start another activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_update_back) {
            finish();

        } else if (id == R.id.rl_update_avator) {
            startActivity(new Intent(this, VestSelectAvatarActivity.class));

        } else if (id == R.id.ll_update_nickname) {
            startActivity(new Intent(this, VestUpdateNameActivity.class));

        } else if (id == R.id.ll_update_time) {

            setTime();

        } else if (id == R.id.ll_update_profession) {
            Intent intent = new Intent(this, VestUpdateSelectActivity.class);
            // The extra "type" 0 makes VestUpdateSelectActivity edit the profession; the hobby
            // branch below passes 1.
            intent.putExtra("type", 0);
            startActivity(intent);

        } else if (id == R.id.ll_update_hobby) {
            Intent intent = new Intent(this, VestUpdateSelectActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);

        } else if (id == R.id.ll_update_city) {

            // The picker runs with counties shown, but the callback keeps only the city name in
            // the label. Nothing is posted until tv_save is tapped.
            final AddressPickTask task = new AddressPickTask(this);
            task.setHideCounty(false);
            task.setCallback(new AddressPickTask.Callback() {
                @Override
                public void onAddressInitFailed() {

                }

                @Override
                public void onAddressPicked(Province province, City city, County county) {

                    tv_update_city.setText(city.getAreaName());
                }
            });
            task.execute("北京", "北京");


        } else if (id == R.id.tv_save) {
            // Sends whatever text the city label holds, which is still the fetched city when no
            // new one was picked.
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("city", tv_update_city.getText().toString());
            updateUserinfo(hashMap);

        } else if (id == R.id.rl_update_sign || id == R.id.tv_update_sign) {
            startActivity(new Intent(this, VestUpdateSignActivity.class));

        } else if (id == R.id.rl_update_cover) {
            selectPhoto();
        }
    }

    /**
     * Asks for storage permission first. On success it opens the gallery for a single image and
     * routes the result to callBack; on refusal nothing happens.
     */
    private void selectPhoto() {


        permissionUtils.applyStoragePermission(new PermissionUtils.PermissionCallBack() {
            @Override
            public void success() {
                PicAndVideoUtils.getInstatce().customMultiSelectPic(VestUpdateActivity.this, 1, callBack);
            }

            @Override
            public void fail() {

            }
        });


    }

    /**
     * Receives the gallery result, shows the loading dialog and uploads each picked image. After
     * an upload succeeds, the returned object key becomes a URL, the cover view shows it, and the
     * URL is posted as page_cover.
     */
    private PicAndVideoUtils.MultiCallBack callBack = new PicAndVideoUtils.MultiCallBack() {
        @Override
        public void callBack(ImageMultipleResultEvent mRxSelectIn) {
            List<MediaBean> mPhotoList = mRxSelectIn.getResult();
            showLoadingDialog();
            boolean isOriginal = mRxSelectIn.isOriginal();
            for (MediaBean bean : mPhotoList) {
                // Which MediaBean path is uploaded depends on the flag returned by isOriginal().
                String path = isOriginal ? bean.getOriginalPath() : bean.getThumbnailSmallPath();
                // The view update and follow-up request below are posted with runOnUiThread, so
                // they run on the main thread whichever thread delivers this callback.
                ossUtils.upload(path, new UploadCallback() {

                    @Override
                    public void onSuccess(Object o, Object o2, String imgKey) {

                        String url = ossUtils.getUrl(imgKey);
                        hideLoadingDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                ImageLoader.with(VestUpdateActivity.this).load(url).into(img_update_cover);
                                final HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("page_cover", url);
                                updateUserinfo(hashMap);


                            }
                        });

                    }

                    @Override
                    public void onFailure(Object o, ClientException clientException, ServiceException serviceException) {

                        // A failed upload only closes the loading dialog; the cover view and the
                        // server data stay unchanged.
                        hideLoadingDialog();
                    }
                });
            }

        }
    };

    /**
     * Opens a birthday picker bounded above by today and preselected at the last picked or current
     * date. Its listener posts the pick and updates the shown age.
     */
    private void setTime() {

        // This local calendar shadows the field, so the range ends at today when the picker opens,
        // not when the screen was created.
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Birth date picker; the picked date is sent as "birthday" and shown as age
        DatePicker picker = new DatePicker(this);
        picker.setUseWeight(true);

        picker.setCanceledOnTouchOutside(true);
        picker.setTitleText("选择出生年月日");
        picker.setTopLineColor(getResources().getColor(R.color.color_BDC4CE));
        // Empty labels leave no unit text after the year, month and day numbers.
        picker.setLabel("", "", "");

        picker.setCancelTextColor(getResources().getColor(R.color.color_BDC4CE));
        picker.setTopBackgroundColor(Color.parseColor("#F7F8FA"));
        WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
        dividerConfig.setShadowColor(Color.parseColor("#E4E4E4"));
        dividerConfig.setRatio(0f);
        dividerConfig.setColor(Color.parseColor("#E4E4E4"));
        dividerConfig.setThick(3f);
        picker.setDividerConfig(dividerConfig);

        picker.setTitleTextColor(getResources().getColor(R.color.color_5F5F63));
        picker.setSubmitTextColor(getResources().getColor(R.color.color_BDC4CE));
        picker.setTextColor(getResources().getColor(R.color.color_5F5F63), getResources().getColor(R.color.color_BDC4CE));


        picker.setTextSize(DpPxConversion.getInstance().dp2px(this,10f));
        picker.setRangeEnd(year, month, day);

        picker.setRangeStart(1900, 1, 31);
        picker.setSelectedItem(selectYears, selectMonth, selectDay);

        picker.setCycleDisable(false);
        picker.setOnDatePickListener(new DatePicker.OnDatePickListener() {
            @Override
            public void onDatePicked(String years, String month, String day) {
                selectYears = Integer.parseInt(years);
                selectMonth = Integer.parseInt(month);
                selectDay = Integer.parseInt(day);


                // The picker's strings are joined with hyphens exactly as delivered, giving the
                // posted birthday value.
                birthday = years + "-" + month + "-" + day;
                // The age is only the difference in years. If the current year is 25 greater than
                // the picked year, the label shows 25 whatever the month and day.
                tv_update_time.setText(String.valueOf(year - selectYears));
                tv_update_time.setTag(birthday);

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("birthday", birthday);
                updateUserinfo(hashMap);


            }
        });
        picker.show();

    }

    /**
     * Posts the given map to the update endpoint; every caller here passes exactly one key (city,
     * page_cover or birthday). A "0" code is accepted silently, any other code shows the server
     * message in a toast, and a failed request is ignored.
     */
    private void updateUserinfo(HashMap<String, Object> hashMap) {

        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                JsonParser gson = new JsonParser();
                BaseBean baseBean = gson.fromJson(object.toString(), BaseBean.class);
                if ("0".equals(baseBean.getCode())) {

                } else {
                    Toast.makeText(VestUpdateActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Object object) {

            }
        }, "post", hashMap, "api/User.Info/update");
    }

}

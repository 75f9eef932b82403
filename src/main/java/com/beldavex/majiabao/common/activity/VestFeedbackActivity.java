/*
 * Shows a feedback form with a text box, a contact field and a grid of up to three photos followed
 * by an "add picture" cell. initView binds the views, seeds myPhotoList with the add cell and
 * routes both button clicks to onClick. The add cell asks for storage permission and opens a
 * multi-picker, whose callback puts new photos at the front of the list. A text watcher keeps a
 * "count/200" tip and the submit button's look in step with the text. Submitting checks only that
 * feedback text exists, then shows a toast and closes.
 */
package com.beldavex.majiabao.common.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.beldavex.kmlhx.GridSpacingItemDecoration;
import cn.beldavex.kmlhx.ImageMultipleResultEvent;

import com.beldavex.majiabao.common.R;
import com.beldavex.majiabao.common.adapter.VestFeedbackPhotoRvAdapter;
import com.beldavex.majiabao.common.base.BaseActivity;
import com.beldavex.majiabao.common.bean.PhotoItemBean;
import com.beldavex.majiabao.common.utils.DpPxConversion;
import com.beldavex.majiabao.common.utils.PermissionUtils;
import com.beldavex.majiabao.common.utils.PicAndVideoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @function：意见反馈
 */
public class VestFeedbackActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Used only as the column count for grid spacing; the layout manager and the photo cap use
     * their own literal 3 and 4.
     */
    private static final int MAX_SIZE = 3;
    ImageView imgBack;
    EditText edtFeedBack;
    RecyclerView myPhotoRv;
    EditText edtContact;
    Button btnSubmit;
    TextView tvTip;
    /**
     * Shared with the adapter: photos first, with the add cell last while fewer than three photos
     * are attached.
     */
    private List<PhotoItemBean> myPhotoList = new ArrayList<>();
    private VestFeedbackPhotoRvAdapter adapter;

    private PermissionUtils permissionUtils;

    @Override
    public int initContentView() {
        return R.layout.activity_feedback_vest;
    }

    @Override
    public void initView() {
        super.initView();
        // Created before any click can reach selectPhoto.
        permissionUtils = new PermissionUtils(this);
        tvTip = findViewById(R.id.tv_tip);
        imgBack = findViewById(R.id.img_back);
        edtFeedBack = findViewById(R.id.feed_back_edt);
        myPhotoRv = findViewById(R.id.my_photo_rv);
        edtContact = findViewById(R.id.contact_edt);
        btnSubmit = findViewById(R.id.submit_btn);

        // Both clicks go to onClick, which branches on the view id.
        imgBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        myPhotoRv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new VestFeedbackPhotoRvAdapter(myPhotoList);
        // 8 dp gaps converted to pixels.
        myPhotoRv.addItemDecoration(new GridSpacingItemDecoration(MAX_SIZE,
                DpPxConversion.getInstance().dp2px(getApplicationContext(), 8), false, 0));
        adapter.bindToRecyclerView(myPhotoRv);
        // item type 1 is the "add picture" cell, 0 is a selected photo
        adapter.setOnItemClickListener((adapter, view, position) -> {
            PhotoItemBean item = (PhotoItemBean) adapter.getItem(position);
            // Only the add cell opens the picker.
            if (1 == item.getItemType()) {
                selectPhoto();
            }
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            PhotoItemBean item = (PhotoItemBean) adapter.getItem(position);
            // The img_select icon deletes a photo. If the list then ends in a photo, the add cell
            // had been trimmed at three photos and is restored, e.g. [p3, p2, p1] minus p1 gives
            // [p3, p2, add].
            if (item.getItemType() == 0 && view.getId() == R.id.img_select) {
                myPhotoList.remove(position);
                adapter.notifyDataSetChanged();
                if (myPhotoList.get(myPhotoList.size() - 1).getItemType() != 1)
                    addPicAddItem();
            }
        });

        // The grid starts with only the add cell.
        addPicAddItem();

        edtFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Shows the length against 200, e.g. twelve characters give "12/200"; the tip only
                // reports the length.
                tvTip.setText(String.format("%s/200", content.length()));
                // Swaps the background only; submitFeedbackToServer still rejects empty text on
                // its own.
                if (TextUtils.isEmpty(s)) {
                    btnSubmit.setBackgroundResource(R.drawable.bg_update_save_vest_two);
                } else {
                    btnSubmit.setBackgroundResource(R.drawable.bg_update_save_vest);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void addPicAddItem() {
        PhotoItemBean addItem = new PhotoItemBean();
        addItem.setItemType(1);
        // Appended at the end so it stays after every photo.
        myPhotoList.add(myPhotoList.size(), addItem);
    }

    private void selectPhoto() {
        permissionUtils.applyStoragePermission(new PermissionUtils.PermissionCallBack() {
            @Override
            public void success() {
                // The picker limit is 4 minus the list size, add cell included, so one photo plus
                // the add cell allows 4 - 2 = 2.
                if (myPhotoList.get(myPhotoList.size() - 1).getItemType() == 1)
                    PicAndVideoUtils.getInstatce().customMultiSelectPic(VestFeedbackActivity.this, (4 - myPhotoList.size()), picAddCallBack);
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * 选择图片的回调
     */
    private PicAndVideoUtils.MultiCallBack picAddCallBack = new PicAndVideoUtils.MultiCallBack() {
        @Override
        public void callBack(ImageMultipleResultEvent imageMultipleResultEvent) {
            List<MediaBean> list = imageMultipleResultEvent.getResult();
            boolean isOriginal = imageMultipleResultEvent.isOriginal();
            Log.d("callBack()", imageMultipleResultEvent.getResult().size() + "=event.getResult().size()");
            for (MediaBean mediaAdd : list) {
                // Uses the original path when originals were chosen, otherwise the small
                // thumbnail.
                String url = isOriginal ? mediaAdd.getOriginalPath() : mediaAdd.getThumbnailSmallPath();
                PhotoItemBean addItem = new PhotoItemBean();
                addItem.setImage_url(url);
                // Front insertion keeps the add cell last; once the list reaches four entries the
                // last one is removed, so [p1, add] plus picks a and b ends as [b, a, p1] with no
                // add cell.
                myPhotoList.add(0, addItem);
                if (myPhotoList.size() == 4) {
                    myPhotoList.remove(myPhotoList.size() - 1);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * 提交意见反馈
     */
    private void submitFeedbackToServer() {
        // Only the feedback text is required; the contact field and photos are not read.
        if (TextUtils.isEmpty(edtFeedBack.getText())) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The back image closes at once; the submit button validates first.
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.submit_btn) {
            submitFeedbackToServer();
        }
    }
}

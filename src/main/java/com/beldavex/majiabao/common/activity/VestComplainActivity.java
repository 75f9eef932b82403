/*
 * Shows a complaint form: four reason checkboxes that act as one choice, a text box, and a grid of
 * up to three attached photos followed by an "add picture" cell. initView binds the views, sets up
 * a three-column grid over myPhotoList and seeds it with the add cell. Tapping that cell asks for
 * storage permission and opens a multi-picker, and the picker callback pushes new photos to the
 * front of the list. Deleting a photo puts the add cell back when it is missing. Submitting only
 * checks that text was entered, then shows a toast and closes the screen.
 */
package com.beldavex.majiabao.common.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.beldavex.kmlhx.GridSpacingItemDecoration;
import cn.beldavex.kmlhx.ImageMultipleResultEvent;

import com.beldavex.majiabao.common.R;
import com.beldavex.majiabao.common.adapter.PhotoRvAdapter;
import com.beldavex.majiabao.common.base.BaseActivity;
import com.beldavex.majiabao.common.bean.PhotoItemBean;
import com.beldavex.majiabao.common.utils.DpPxConversion;
import com.beldavex.majiabao.common.utils.PermissionUtils;
import com.beldavex.majiabao.common.utils.PicAndVideoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @function：投诉界面
 */
public class VestComplainActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    ImageView imgBack;
    TextView tvTitle;
    CheckBox cbPornographic;
    CheckBox cbInfoError;
    CheckBox cbKnite;
    CheckBox cbBadAttitude;
    EditText edtInput;
    RecyclerView myPhotoRv;
    Button btnSubmit;
    /**
     * Backing list shared with the adapter: photos first, with the add cell last while fewer than
     * three photos are attached.
     */
    private List<PhotoItemBean> myPhotoList = new ArrayList<>();
    private PhotoRvAdapter adapter;
    private PermissionUtils permissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that selectPhoto can ask for storage access later.
        permissionUtils = new PermissionUtils(this);
    }

    @Override
    public int initContentView() {
        return R.layout.activity_complain_vest;
    }

    /**
     * Looks up every widget and wires the listeners; initView calls it before touching myPhotoRv
     * or edtInput, which stay null until then.
     */
    private void bindViews(){
        tvTitle = findViewById(R.id.title_tv);
        imgBack = findViewById(R.id.back_img);
        cbPornographic = findViewById(R.id.pornographic_cb);
        cbInfoError = findViewById(R.id.info_error_cb);
        cbKnite = findViewById(R.id.kite_cb);
        cbBadAttitude = findViewById(R.id.bad_attitude_cb);
        // All four boxes share onCheckedChanged, which keeps them mutually exclusive.
        cbPornographic.setOnCheckedChangeListener(this);
        cbInfoError.setOnCheckedChangeListener(this);
        cbKnite.setOnCheckedChangeListener(this);
        cbBadAttitude.setOnCheckedChangeListener(this);
        edtInput = findViewById(R.id.input_edt);
        myPhotoRv = findViewById(R.id.my_photo_rv);
        btnSubmit = findViewById(R.id.submit_btn);

        imgBack.setOnClickListener(view -> finish());
        btnSubmit.setOnClickListener(view -> submitComplain());
    }

    @Override
    public void initView() {
        super.initView();
        bindViews();

        myPhotoRv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoRvAdapter(myPhotoList);
        // 10 dp gaps converted to pixels, over three columns to match the layout manager.
        myPhotoRv.addItemDecoration(new GridSpacingItemDecoration(3,
                DpPxConversion.getInstance().dp2px(this,10), false, 0));
        adapter.bindToRecyclerView(myPhotoRv);
        // item type 1 is the "add picture" cell, 0 is a selected photo
        adapter.setOnItemClickListener((adapter, view, position) -> {
            PhotoItemBean item = (PhotoItemBean) adapter.getItem(position);
            Log.d("onItemClick()", "onItemClick()=" + myPhotoList.size());
            // Only the add cell opens the picker; tapping a photo cell does nothing here.
            if (1 == item.getItemType()) {
                selectPhoto();
            }
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            PhotoItemBean item = (PhotoItemBean) adapter.getItem(position);
            // The img_select icon on a photo removes it. If the list then ends in a photo, the add
            // cell had been trimmed at the three-photo limit and is appended again, e.g. [p3, p2,
            // p1] minus p2 gives [p3, p1, add].
            if (item.getItemType() == 0 && view.getId() == R.id.img_select) {
                myPhotoList.remove(position);
                adapter.notifyDataSetChanged();
                if (myPhotoList.get(myPhotoList.size() - 1).getItemType() != 1)
                    addPicAddItem();
            }
        });

        // Seeds the list with the add cell so the grid starts with one tappable cell.
        addPicAddItem();
        edtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button background changes; submitComplain repeats the empty check, so
                // the button stays clickable either way.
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
        // Appends at the end, keeping the add cell after every photo.
        myPhotoList.add(myPhotoList.size(), addItem);
    }

    private void selectPhoto() {
        permissionUtils.applyStoragePermission(new PermissionUtils.PermissionCallBack() {
            @Override
            public void success() {
                // Opens the picker only while the add cell is present. The allowed count is 4
                // minus the list size, add cell included, so one photo plus the add cell allows 4
                // - 2 = 2 more.
                if (myPhotoList.get(myPhotoList.size() - 1).getItemType() == 1)
                    PicAndVideoUtils.getInstatce().customMultiSelectPic(VestComplainActivity.this, (4 - myPhotoList.size()), picAddCallBack);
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
                // Uses the original file when originals were chosen, otherwise the small thumbnail
                // path.
                String url = isOriginal ? mediaAdd.getOriginalPath() : mediaAdd.getThumbnailSmallPath();
                PhotoItemBean addItem = new PhotoItemBean();
                addItem.setImage_url(url);
                // Front insertion keeps the add cell last; when the list reaches four entries the
                // last one is removed. For example, [p1, add] plus picks a and b becomes [a, p1,
                // add], then [b, a, p1, add], trimmed to [b, a, p1].
                myPhotoList.add(0, addItem);
                if (myPhotoList.size() == 4) {
                    myPhotoList.remove(myPhotoList.size() - 1);
                }
            }
            // One refresh after the whole batch.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Clears all four boxes, then re-checks the one just checked, so they behave like a radio
        // group; unchecking a box leaves none selected. Nested callbacks fired by these setChecked
        // calls only clear boxes, and the final line runs after them.
        cbPornographic.setChecked(false);
        cbInfoError.setChecked(false);
        cbKnite.setChecked(false);
        cbBadAttitude.setChecked(false);
        if (isChecked)
            buttonView.setChecked(true);
    }

    /**
     * 提交投诉
     */
    public void submitComplain() {
        // The reason boxes and photos are not checked; only empty text blocks the submit.
        if (TextUtils.isEmpty(edtInput.getText())) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "投诉成功", Toast.LENGTH_LONG).show();
        finish();
    }
}

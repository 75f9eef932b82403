/*
 * Full-screen gallery that pages through image URLs passed in the Intent, starting at a given
 * index. getBundleData reads the list and the index. initView builds a ViewPager whose adapter
 * creates one zoomable PhotoView per page and loads its URL into it, and a page listener keeps the
 * "current/total" title in step. Both back and the back image close the screen.
 */
package com.beldavex.majiabao.common.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.beldavex.kmlhx.ImageLoader;

import com.beldavex.majiabao.common.R;
import com.beldavex.majiabao.common.base.BaseActivity;
import com.beldavex.majiabao.common.view.PhotoViewPager;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * @function：图片浏览
 */
public class VestPhotoSquareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the starting page index, which defaults to 0.
     */
    public static final String POSTTION = "position";
    TextView tvRight;
    ImageView imgBack;
    TextView tvTitle;
    PhotoViewPager mViewPager;
    private MyImageAdapter adapter;
    private List<String> picUrls;
    private int currentPosition;

    @Override
    public int initContentView() {
        return R.layout.activity_photo_square_vest;
    }

    @Override
    protected void getBundleData() {
        // Expected as a serializable List<String> under "photo_urls"; initView reads
        // picUrls.size(), so this must be set before that runs.
        picUrls = (List<String>) getIntent().getSerializableExtra("photo_urls");
        currentPosition = getIntent().getIntExtra(POSTTION, 0);
    }

    @Override
    public void initView() {
        bindViews();
        // Shown one-based: index 2 of 5 URLs reads "3/5".
        tvTitle.setText(currentPosition + 1 + "/" + picUrls.size());
        adapter = new MyImageAdapter();
        mViewPager.setAdapter(adapter);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                tvTitle.setText(currentPosition + 1 + "/" + picUrls.size());
            }
        });
        // Set after the listener is added, so jumping to a later page also runs onPageSelected.
        mViewPager.setCurrentItem(currentPosition);
        // The right-hand title action is not used on this screen.
        tvRight.setVisibility(View.GONE);
    }

    private void bindViews() {
        tvTitle = findViewById(R.id.title_tv);
        imgBack = findViewById(R.id.back_img);
        tvRight = findViewById(R.id.right_tv);
        imgBack.setOnClickListener(this);
        mViewPager = findViewById(R.id.photo_view_pager);
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any click closes the screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    private void finishActivity() {
        finish();
    }

    public class MyImageAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page builds a new PhotoView, starts the image load into it and adds it to the
            // pager; destroyItem removes it again.
            String url = picUrls.get(position);
            PhotoView photoView = new PhotoView(VestPhotoSquareActivity.this);
            ImageLoader.with(VestPhotoSquareActivity.this).load(url).into(photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public int getCount() {
            // Zero pages when no list was passed.
            return picUrls != null ? picUrls.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page rebuild when the adapter is notified of a change.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The view returned by instantiateItem is itself the page key.
            return view == object;
        }
    }

}

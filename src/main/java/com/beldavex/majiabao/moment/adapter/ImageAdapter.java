/*
 * Binds each image URL string to an item_image_vest cell and loads it with ImageLoader; once a
 * width has been set, every cell is forced square at that width.
 */
package com.beldavex.majiabao.moment.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldavex.majiabao.moment.R;

import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.BaseViewHolder;

/** A moment's images, square cells of the width set. */
public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int imageViewWidth;

    public ImageAdapter() {
        super(R.layout.item_image_vest);
    }

    public void setImageViewWidth(int width) {
        imageViewWidth = width;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_image);
        // A width of 0, the default before setImageViewWidth is called, keeps the layout's own
        // size; a width of 120 sets both width and height to 120.
        if (imageViewWidth > 0) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = imageViewWidth;
            params.height = imageViewWidth;
            imageView.setLayoutParams(params);
        }
        ImageLoader.with(mContext).load(item).into(imageView);
    }
}

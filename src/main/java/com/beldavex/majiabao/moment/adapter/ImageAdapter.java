package com.beldavex.majiabao.moment.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldavex.majiabao.moment.R;

import cn.beldavex.kmlhx.OOOOOo0;
import cn.beldavex.kmlhx.bs;
import cn.beldavex.kmlhx.bu;

/** A moment's images, square cells of the width set. */
public class ImageAdapter extends bs<String, bu> {

    private int imageViewWidth;

    public ImageAdapter() {
        super(R.layout.item_image_vest);
    }

    public void setImageViewWidth(int width) {
        imageViewWidth = width;
    }

    @Override
    protected void convert(bu helper, String item) {
        ImageView imageView = helper.O00000Oo(R.id.iv_image);
        if (imageViewWidth > 0) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = imageViewWidth;
            params.height = imageViewWidth;
            imageView.setLayoutParams(params);
        }
        OOOOOo0.O000000o(mContext).O000000o(item).O000000o(imageView);
    }
}

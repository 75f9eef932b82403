package com.beldavex.majiabao.nearby.adapter;

import android.widget.ImageView;

import cn.beldavex.kmlhx.OOOOOo0;
import cn.beldavex.kmlhx.bs;
import cn.beldavex.kmlhx.bu;

import com.beldavex.majiabao.common.bean.PhotoItemBean;
import com.beldavex.majiabao.nearby.R;

/**
 * Loads each photo's URL into img_head with no size or placeholder set here.
 */
public class VestPersonPhotoAdapter extends bs<PhotoItemBean, bu> {
    public VestPersonPhotoAdapter()
    {
        super(R.layout.item_person_photo_vest);
    }
    @Override
    protected void convert(bu helper, PhotoItemBean item) {
        ImageView imageView = helper.O00000Oo(R.id.img_head);
        OOOOOo0.O00000Oo(mContext).O000000o(item.getImage_url())
                .O000000o(imageView);

    }
}

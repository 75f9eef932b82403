/*
 * Loads each photo item's image URL into the row's image view with no resizing, placeholder or
 * error image, so the item layout alone sets its size.
 */
package com.beldavex.majiabao.nearby.adapter;

import android.widget.ImageView;

import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.BaseViewHolder;

import com.beldavex.majiabao.common.bean.PhotoItemBean;
import com.beldavex.majiabao.nearby.R;

public class VestPersonPhotoAdapter extends BaseQuickAdapter<PhotoItemBean, BaseViewHolder> {
    public VestPersonPhotoAdapter()
    {
        super(R.layout.item_person_photo_vest);
    }
    @Override
    protected void convert(BaseViewHolder helper, PhotoItemBean item) {
        ImageView imageView = helper.getView(R.id.img_head);
        ImageLoader.with(mContext).load(item.getImage_url())
                .into(imageView);

    }
}

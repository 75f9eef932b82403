/*
 * Binds each photo item into a grid cell. Type 1 items show the add-photo icon and hide the delete
 * icon. Every other item loads its image and shows a delete icon whose clicks reach the
 * child-click listener.
 */
package com.beldavex.majiabao.common.adapter;

import android.view.View;
import android.widget.ImageView;

import com.beldavex.majiabao.common.R;
import com.beldavex.majiabao.common.bean.PhotoItemBean;

import java.util.List;

import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.BaseViewHolder;

/** Photo grid of a report: chosen photos with a delete icon (img_select), and the add cell. */
public class PhotoRvAdapter extends BaseQuickAdapter<PhotoItemBean, BaseViewHolder> {

    public PhotoRvAdapter(List<PhotoItemBean> data) {
        super(R.layout.item_photo_rv_vest, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoItemBean item) {
        ImageView photo = helper.getView(R.id.img_photo);
        if (item.getItemType() == 1) {
            // Clearing the tag makes ImageLoader drop any pending result for this cell's earlier
            // photo, so it cannot replace the add icon.
            photo.setTag(null);
            photo.setImageResource(R.mipmap.icon_add_photo);
            helper.getView(R.id.img_select).setVisibility(View.GONE);
        } else {
            // No placeholder is set, so a recycled cell shows its old image until the new one
            // arrives.
            ImageLoader.with(mContext).load(item.getImage_url()).into(photo);
            helper.getView(R.id.img_select).setVisibility(View.VISIBLE);
            // Registered on every bind; each call replaces the previous listener.
            helper.addOnClickListener(R.id.img_select);
        }
    }
}

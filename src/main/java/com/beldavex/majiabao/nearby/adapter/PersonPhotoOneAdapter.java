/*
 * Loads each photo item's URL into a round image view, asking the loader for a square bitmap one
 * third of the screen width minus 60dp.
 */
package com.beldavex.majiabao.nearby.adapter;

import android.view.ViewGroup;

import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.BaseViewHolder;

import com.beldavex.majiabao.common.bean.PhotoItemBean;
import com.beldavex.majiabao.common.utils.DpPxConversion;
import com.beldavex.majiabao.common.utils.SystemUtils;
import com.beldavex.majiabao.common.view.CircleImageView;
import com.beldavex.majiabao.nearby.R;

public class PersonPhotoOneAdapter extends BaseQuickAdapter<PhotoItemBean, BaseViewHolder> {

    public PersonPhotoOneAdapter() {
        super(R.layout.item_photo_mj);
    }


    @Override
    protected void convert(BaseViewHolder helper, PhotoItemBean item) {

        CircleImageView iv_image = helper.getView(R.id.iv_image);
        ViewGroup.LayoutParams layoutParams = iv_image.getLayoutParams();
        int screenWidth = SystemUtils.getDeviceWh(mContext)[0];
        // On a 1080px screen at density 3, (1080 - 180) / 3 = 300, so each photo is decoded at 300
        // x 300px; only the requested decode size changes, not the view's layout size.
        int width = (screenWidth -  DpPxConversion.getInstance().dp2px(mContext, 60f)) / 3;
        int height = width;
        ImageLoader.with(mContext).load(item.getImage_url())
                .override(width, height)
                .into(iv_image);
    }
}

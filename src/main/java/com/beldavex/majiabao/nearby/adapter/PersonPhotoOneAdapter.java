package com.beldavex.majiabao.nearby.adapter;

import android.view.ViewGroup;

import cn.beldavex.kmlhx.OOOOOo0;
import cn.beldavex.kmlhx.bs;
import cn.beldavex.kmlhx.bu;

import com.beldavex.majiabao.common.bean.PhotoItemBean;
import com.beldavex.majiabao.common.utils.DpPxConversion;
import com.beldavex.majiabao.common.utils.SystemUtils;
import com.beldavex.majiabao.common.view.CircleImageView;
import com.beldavex.majiabao.nearby.R;

/**
 * Three-column photo cell whose size is passed to the image request rather than set on the view.
 */
public class PersonPhotoOneAdapter extends bs<PhotoItemBean, bu> {

    public PersonPhotoOneAdapter() {
        super(R.layout.item_photo_mj);
    }


    @Override
    protected void convert(bu helper, PhotoItemBean item) {

        CircleImageView iv_image = helper.O00000Oo(R.id.iv_image);
        ViewGroup.LayoutParams layoutParams = iv_image.getLayoutParams();
        int screenWidth = SystemUtils.getDeviceWh(mContext)[0];
        // 60dp is taken for margins and gaps before splitting into three; with a 1080px screen and
        // 60dp = 180px, each side is 300px.
        int width = (screenWidth -  DpPxConversion.getInstance().dp2px(mContext, 60f)) / 3;
        int height = width;
        OOOOOo0.O00000Oo(mContext).O000000o(item.getImage_url())
                .O000000o(width, height)
                .O000000o(iv_image);
    }
}

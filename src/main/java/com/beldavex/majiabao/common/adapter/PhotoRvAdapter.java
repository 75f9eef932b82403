package com.beldavex.majiabao.common.adapter;

import android.view.View;
import android.widget.ImageView;

import com.beldavex.majiabao.common.R;
import com.beldavex.majiabao.common.bean.PhotoItemBean;

import java.util.List;

import cn.beldavex.kmlhx.OOOOOo0;
import cn.beldavex.kmlhx.bs;
import cn.beldavex.kmlhx.bu;

/** Photo grid of a report: chosen photos with a delete icon (img_select), and the add cell. */
public class PhotoRvAdapter extends bs<PhotoItemBean, bu> {

    public PhotoRvAdapter(List<PhotoItemBean> data) {
        super(R.layout.item_photo_rv_vest, data);
    }

    @Override
    protected void convert(bu helper, PhotoItemBean item) {
        ImageView photo = helper.O00000Oo(R.id.img_photo);
        if (item.getItemType() == 1) {
            photo.setTag(null);
            photo.setImageResource(R.mipmap.icon_add_photo);
            helper.O00000Oo(R.id.img_select).setVisibility(View.GONE);
        } else {
            OOOOOo0.O000000o(mContext).O000000o(item.getImage_url()).O000000o(photo);
            helper.O00000Oo(R.id.img_select).setVisibility(View.VISIBLE);
            helper.O000000o(R.id.img_select);
        }
    }
}

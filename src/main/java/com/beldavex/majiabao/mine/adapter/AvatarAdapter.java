package com.beldavex.majiabao.mine.adapter;

import android.widget.ImageView;

import com.beldavex.majiabao.mine.R;

import cn.beldavex.kmlhx.OOOOOo0;
import cn.beldavex.kmlhx.bs;
import cn.beldavex.kmlhx.bu;

/** Avatar URLs to choose from. */
public class AvatarAdapter extends bs<String, bu> {

    public AvatarAdapter() {
        super(R.layout.item_avatar_vest);
    }

    @Override
    protected void convert(bu helper, String item) {
        OOOOOo0.O000000o(mContext).O000000o(item).O00000Oo(R.mipmap.personal_center_head)
                .O000000o((ImageView) helper.O00000Oo(R.id.img_avatar));
    }
}

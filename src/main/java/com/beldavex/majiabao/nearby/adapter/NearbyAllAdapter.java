package com.beldavex.majiabao.nearby.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.beldavex.kmlhx.OOOOOo0;
import cn.beldavex.kmlhx.bs;
import cn.beldavex.kmlhx.bu;

import com.beldavex.majiabao.nearby.R;
import com.beldavex.majiabao.nearby.bean.NearbyBean;

/**
 * Row in the full nearby list: avatar with placeholder, name, signature, sex icon and age.
 */
public class NearbyAllAdapter extends bs<NearbyBean, bu> {

    public NearbyAllAdapter() {
        super(R.layout.item_all_nearby);
    }

    @Override
    protected void convert(bu helper, NearbyBean item) {
        ImageView imgV = helper.O00000Oo(R.id.imgV_avator);

        // personal_center_head serves as both the loading image and the fallback image of this
        // request chain.
        OOOOOo0.O00000Oo(mContext).O000000o(item.getAvatar()).O00000Oo(R.mipmap.personal_center_head)
                .O00000oO(R.mipmap.personal_center_head)
                .O000000o(imgV);
        helper.O000000o(R.id.tv_nickname, item.getNickname());
        helper.O000000o(R.id.tv_sign, item.getText_signature());

        // Only "1" selects the male icon; any other value or null shows the female icon.
        if (TextUtils.equals(item.getSex(), "1")) {
            helper.O00000Oo(R.id.img_sex, R.mipmap.icon_nearbyman);
        } else {
            helper.O00000Oo(R.id.img_sex, R.mipmap.icon_nearbywoman);
        }
        helper.O000000o(R.id.tv_age, item.getAge() + "岁");
        // Makes the chat button a child-click target handled by the list's owner.
        helper.O000000o(R.id.imgV_chat);


    }
}

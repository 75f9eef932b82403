package com.beldavex.majiabao.nearby.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.beldavex.kmlhx.OOOOOo0;
import cn.beldavex.kmlhx.bs;
import cn.beldavex.kmlhx.bu;

import com.beldavex.majiabao.nearby.R;
import com.beldavex.majiabao.nearby.bean.NearbyBean;

/**
 * Binds one NearbyBean per row of item_auther_recommend; the row views are filled on every bind,
 * so recycled rows never keep values from an earlier item.
 */
public class AutherRecommendAdapter extends bs<NearbyBean, bu> {

    public AutherRecommendAdapter() {
        super(R.layout.item_auther_recommend);
    }

    @Override
    protected void convert(bu helper, NearbyBean item) {
        ImageView imgV = helper.O00000Oo(R.id.imgV_avator);
        OOOOOo0.O00000Oo(mContext).O000000o(item.getAvatar())
                .O000000o(imgV);
        helper.O000000o(R.id.tv_nickname, item.getNickname());
        helper.O000000o(R.id.tv_city, item.getDistance());
        // Only the string "1" selects the male icon and colour; any other value, null included,
        // falls to the female branch.
        if (TextUtils.equals(item.getSex(), "1")) {
            helper.O00000Oo(R.id.img_sex, R.mipmap.icon_sex_man);
            helper.O00000oO(R.id.tv_age, mContext.getResources().getColor(R.color.color_525AE9));
        } else {
            helper.O00000Oo(R.id.img_sex, R.mipmap.icon_sex_woman);
            helper.O00000oO(R.id.tv_age, mContext.getResources().getColor(R.color.color_FF217A));
        }

        // The colour set above stays on tv_age when its text is replaced here.
        helper.O000000o(R.id.tv_age, item.getAge()+"岁");

    }
}

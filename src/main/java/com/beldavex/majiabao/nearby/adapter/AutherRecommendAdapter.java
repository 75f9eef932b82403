/*
 * Binds each nearby user into a row: avatar, nickname, the distance text shown in the city field,
 * and a sex icon plus an age label tinted blue for "1" and pink otherwise.
 */
package com.beldavex.majiabao.nearby.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.BaseViewHolder;

import com.beldavex.majiabao.nearby.R;
import com.beldavex.majiabao.nearby.bean.NearbyBean;

public class AutherRecommendAdapter extends BaseQuickAdapter<NearbyBean, BaseViewHolder> {

    public AutherRecommendAdapter() {
        super(R.layout.item_auther_recommend);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearbyBean item) {
        ImageView imgV = helper.getView(R.id.imgV_avator);
        ImageLoader.with(mContext).load(item.getAvatar())
                .into(imgV);
        helper.setText(R.id.tv_nickname, item.getNickname());
        helper.setText(R.id.tv_city, item.getDistance());
        // TextUtils.equals accepts null, so a missing sex value or any value other than "1" takes
        // the woman branch.
        if (TextUtils.equals(item.getSex(), "1")) {
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_sex_man);
            helper.setTextColor(R.id.tv_age, mContext.getResources().getColor(R.color.color_525AE9));
        } else {
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_sex_woman);
            helper.setTextColor(R.id.tv_age, mContext.getResources().getColor(R.color.color_FF217A));
        }

        // The age colour is already set above; the text is the raw age followed by a fixed suffix.
        helper.setText(R.id.tv_age, item.getAge()+"岁");

    }
}

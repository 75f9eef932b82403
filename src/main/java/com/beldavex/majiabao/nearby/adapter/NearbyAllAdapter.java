/*
 * Binds each nearby user into a list row with avatar, nickname, signature, a sex icon and age, and
 * registers the chat button so its taps reach the item-child-click listener with the row position.
 */
package com.beldavex.majiabao.nearby.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.BaseViewHolder;

import com.beldavex.majiabao.nearby.R;
import com.beldavex.majiabao.nearby.bean.NearbyBean;

public class NearbyAllAdapter extends BaseQuickAdapter<NearbyBean, BaseViewHolder> {

    public NearbyAllAdapter() {
        super(R.layout.item_all_nearby);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearbyBean item) {
        ImageView imgV = helper.getView(R.id.imgV_avator);

        // The default head image shows both while loading and when the load fails.
        ImageLoader.with(mContext).load(item.getAvatar()).placeholder(R.mipmap.personal_center_head)
                .error(R.mipmap.personal_center_head)
                .into(imgV);
        helper.setText(R.id.tv_nickname, item.getNickname());
        helper.setText(R.id.tv_sign, item.getText_signature());

        // Only "1" picks the man icon; null or any other value shows the woman icon.
        if (TextUtils.equals(item.getSex(), "1")) {
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_nearbyman);
        } else {
            helper.setImageResource(R.id.img_sex, R.mipmap.icon_nearbywoman);
        }
        helper.setText(R.id.tv_age, item.getAge() + "岁");
        helper.addOnClickListener(R.id.imgV_chat);


    }
}

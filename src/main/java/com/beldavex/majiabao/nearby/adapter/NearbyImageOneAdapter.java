package com.beldavex.majiabao.nearby.adapter;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.beldavex.kmlhx.OOOOOo0;
import cn.beldavex.kmlhx.bs;
import cn.beldavex.kmlhx.bu;

import com.beldavex.majiabao.common.utils.DpPxConversion;
import com.beldavex.majiabao.common.utils.SystemUtils;
import com.beldavex.majiabao.common.view.CircleImageView;
import com.beldavex.majiabao.nearby.R;

/**
 * Shows one large picture whose width depends on the screen width.
 */
public class NearbyImageOneAdapter extends bs<String, bu> {

    public NearbyImageOneAdapter() {
        super(R.layout.item_nearby_one);
    }

    @Override
    protected void convert(bu helper, String item) {
        RelativeLayout layout = helper.O00000Oo(R.id.layout);
        CircleImageView imageView = helper.O00000Oo(R.id.iv_image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int screenWidth = SystemUtils.getDeviceWh(mContext)[0];
        // Width is the screen minus 180dp; if that margin is wider than the screen, the width goes
        // negative.
        params.width = screenWidth -DpPxConversion.getInstance().dp2px(mContext, 180f);
        // 3:4 portrait box; a width of 540px gives a height of 720px. Integer division drops any
        // fraction.
        params.height = params.width*4 / 3;
        layout.setLayoutParams(params);

        OOOOOo0.O00000Oo(mContext).O000000o(item)
                .O000000o(imageView);

    }
}

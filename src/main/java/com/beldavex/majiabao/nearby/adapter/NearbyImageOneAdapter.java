/*
 * Shows a single picture in a portrait 3:4 box whose width follows the screen width, used when a
 * moment has exactly one image.
 */
package com.beldavex.majiabao.nearby.adapter;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.BaseViewHolder;

import com.beldavex.majiabao.common.utils.DpPxConversion;
import com.beldavex.majiabao.common.utils.SystemUtils;
import com.beldavex.majiabao.common.view.CircleImageView;
import com.beldavex.majiabao.nearby.R;

public class NearbyImageOneAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public NearbyImageOneAdapter() {
        super(R.layout.item_nearby_one);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RelativeLayout layout = helper.getView(R.id.layout);
        CircleImageView imageView = helper.getView(R.id.iv_image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int screenWidth = SystemUtils.getDeviceWh(mContext)[0];
        // On a 1080px screen at density 3, 180dp is 540px, so the picture is 540px wide and 540 *
        // 4 / 3 = 720px tall.
        params.width = screenWidth -DpPxConversion.getInstance().dp2px(mContext, 180f);
        params.height = params.width*4 / 3;
        // The image view's params object is reused for the parent layout, so both get this size.
        layout.setLayoutParams(params);

        ImageLoader.with(mContext).load(item)
                .into(imageView);

    }
}

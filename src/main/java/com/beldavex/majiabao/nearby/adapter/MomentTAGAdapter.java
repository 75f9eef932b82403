/*
 * Shows one image URL per cell of a three-column grid, sizing each cell as a square from the
 * screen width and falling back to the default head image when loading fails.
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

public class MomentTAGAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MomentTAGAdapter() {
        super(R.layout.item_moment_tag);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {

        RelativeLayout layout = helper.getView(R.id.layout);
        CircleImageView imageView = helper.getView(R.id.iv_image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int screenWidth = SystemUtils.getDeviceWh(mContext)[0];
        // Three cells share the screen width minus 84dp of margins and gaps; on a 1080px screen at
        // density 3, (1080 - 252) / 3 = 276px.
        params.width = (screenWidth - DpPxConversion.getInstance().dp2px(mContext, 84.0f)) / 3;
        params.height = params.width;
        // The image view's params object is also given to its parent layout, so both take the same
        // square size.
        layout.setLayoutParams(params);

        ImageLoader.with(mContext).load(item).error(R.mipmap.personal_center_head).into(imageView);

    }


}

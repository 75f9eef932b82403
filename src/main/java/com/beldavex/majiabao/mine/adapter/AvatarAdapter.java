/*
 * Binds each avatar URL to an image cell through the app's image loader, with the default head
 * picture set as placeholder.
 */
package com.beldavex.majiabao.mine.adapter;

import android.widget.ImageView;

import com.beldavex.majiabao.mine.R;

import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.BaseViewHolder;

/** Avatar URLs to choose from. */
public class AvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AvatarAdapter() {
        super(R.layout.item_avatar_vest);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageLoader.with(mContext).load(item).placeholder(R.mipmap.personal_center_head)
                .into((ImageView) helper.getView(R.id.img_avatar));
    }
}

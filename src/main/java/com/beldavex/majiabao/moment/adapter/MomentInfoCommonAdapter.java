/*
 * Binds each comment bean of a moment to an item_moment_comment_vest row: the avatar is loaded
 * through ImageLoader, then the nickname, creation time and content are set as plain text.
 */
package com.beldavex.majiabao.moment.adapter;

import android.widget.ImageView;

import com.beldavex.majiabao.common.bean.MomentsListBean;
import com.beldavex.majiabao.moment.R;

import cn.beldavex.kmlhx.ImageLoader;
import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.BaseViewHolder;

/** A moment's comments: head, name, time and text. */
public class MomentInfoCommonAdapter extends BaseQuickAdapter<MomentsListBean.ListBean.CommentBean, BaseViewHolder> {

    public MomentInfoCommonAdapter() {
        super(R.layout.item_moment_comment_vest);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentsListBean.ListBean.CommentBean item) {
        // If the avatar fails to load, the personal_center_head mipmap is shown in its place.
        ImageLoader.with(mContext).load(item.getAvatar()).error(R.mipmap.personal_center_head)
                .into((ImageView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_time, item.getCreate_at());
        helper.setText(R.id.tv_content, item.getContent());
    }
}

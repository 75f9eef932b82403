/*
 * Renders one comment per row as the commenter's nickname plus a colon, with the comment text in a
 * separate view; MomentsNearbyAdapter holds these keyed by row position and appends new comments
 * to them.
 */
package com.beldavex.majiabao.nearby.adapter;

import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.BaseViewHolder;

import com.beldavex.majiabao.common.bean.MomentsListBean;
import com.beldavex.majiabao.nearby.R;

public class CommentExmineAdapter extends BaseQuickAdapter<MomentsListBean.ListBean.CommentBean, BaseViewHolder> {

    public CommentExmineAdapter() {
        super(R.layout.caise_comment_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentsListBean.ListBean.CommentBean item) {
        helper.setText(R.id.tv_name, item.getNickname() + ":");
        helper.setText(R.id.tv_content, item.getContent());
    }
}

package com.beldavex.majiabao.nearby.adapter;

import cn.beldavex.kmlhx.bs;
import cn.beldavex.kmlhx.bu;

import com.beldavex.majiabao.common.bean.MomentsListBean;
import com.beldavex.majiabao.nearby.R;

/**
 * One row per comment: the nickname with a trailing colon, then the content.
 */
public class CommentExmineAdapter extends bs<MomentsListBean.ListBean.CommentBean, bu> {

    public CommentExmineAdapter() {
        super(R.layout.caise_comment_item);
    }

    @Override
    protected void convert(bu helper, MomentsListBean.ListBean.CommentBean item) {
        // A null nickname is concatenated as the text "null:".
        helper.O000000o(R.id.tv_name, item.getNickname() + ":");
        helper.O000000o(R.id.tv_content, item.getContent());
    }
}

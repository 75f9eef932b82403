package com.beldavex.majiabao.moment.adapter;

import android.widget.ImageView;

import com.beldavex.majiabao.common.bean.MomentsListBean;
import com.beldavex.majiabao.moment.R;

import cn.beldavex.kmlhx.OOOOOo0;
import cn.beldavex.kmlhx.bs;
import cn.beldavex.kmlhx.bu;

/** A moment's comments: head, name, time and text. */
public class MomentInfoCommonAdapter extends bs<MomentsListBean.ListBean.CommentBean, bu> {

    public MomentInfoCommonAdapter() {
        super(R.layout.item_moment_comment_vest);
    }

    @Override
    protected void convert(bu helper, MomentsListBean.ListBean.CommentBean item) {
        OOOOOo0.O000000o(mContext).O000000o(item.getAvatar()).O00000oO(R.mipmap.personal_center_head)
                .O000000o((ImageView) helper.O00000Oo(R.id.iv_head));
        helper.O000000o(R.id.tv_name, item.getNickname());
        helper.O000000o(R.id.tv_time, item.getCreate_at());
        helper.O000000o(R.id.tv_content, item.getContent());
    }
}

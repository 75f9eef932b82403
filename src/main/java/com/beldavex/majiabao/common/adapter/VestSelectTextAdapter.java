package com.beldavex.majiabao.common.adapter;

import com.beldavex.majiabao.common.R;

import cn.beldavex.kmlhx.bs;
import cn.beldavex.kmlhx.bu;

/** Text options; setPosition marks the chosen one. */
public class VestSelectTextAdapter extends bs<String, bu> {

    private int position = -1;

    public VestSelectTextAdapter() {
        this(R.layout.item_select_text_vest);
    }

    protected VestSelectTextAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(bu helper, String item) {
        boolean chosen = helper.getAdapterPosition() == position;
        helper.O000000o(R.id.tv_text, item);
        helper.O00000oO(R.id.tv_text, mContext.getResources().getColor(chosen ? R.color.white : R.color.color_5F5F63));
        helper.O00000Oo(R.id.tv_text).setBackgroundResource(chosen ? R.drawable.bg_update_save_vest
                : R.drawable.bg_update_save_vest_two);
    }
}

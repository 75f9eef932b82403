/*
 * Binds strings to text cells and highlights the one whose adapter position equals the stored
 * position, with white text on the filled background; every other cell gets grey text on the
 * second background.
 */
package com.beldavex.majiabao.common.adapter;

import com.beldavex.majiabao.common.R;

import cn.beldavex.kmlhx.BaseQuickAdapter;
import cn.beldavex.kmlhx.BaseViewHolder;

/** Text options; setPosition marks the chosen one. */
public class VestSelectTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 matches no adapter position, so no cell is marked until setPosition runs.
     */
    private int position = -1;

    public VestSelectTextAdapter() {
        this(R.layout.item_select_text_vest);
    }

    protected VestSelectTextAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setPosition(int position) {
        this.position = position;
        // Redraws every row so the previous choice loses its highlight too.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        boolean chosen = helper.getAdapterPosition() == position;
        helper.setText(R.id.tv_text, item);
        helper.setTextColor(R.id.tv_text, mContext.getResources().getColor(chosen ? R.color.white : R.color.color_5F5F63));
        helper.getView(R.id.tv_text).setBackgroundResource(chosen ? R.drawable.bg_update_save_vest
                : R.drawable.bg_update_save_vest_two);
    }
}

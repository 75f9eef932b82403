package com.beldavex.majiabao.mine.adapter;

import com.beldavex.majiabao.common.adapter.VestSelectTextAdapter;
import com.beldavex.majiabao.mine.R;

/** Profession or hobby rows; setPosition marks the chosen one. */
public class VestSelectAdapter extends VestSelectTextAdapter {

    public VestSelectAdapter() {
        super(R.layout.item_select_vest);
    }
}

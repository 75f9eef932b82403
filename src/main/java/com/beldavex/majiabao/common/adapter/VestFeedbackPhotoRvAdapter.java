package com.beldavex.majiabao.common.adapter;

import com.beldavex.majiabao.common.bean.PhotoItemBean;

import java.util.List;

/** Photo grid of the feedback screen, the same cells as a report's. */
public class VestFeedbackPhotoRvAdapter extends PhotoRvAdapter {

    public VestFeedbackPhotoRvAdapter(List<PhotoItemBean> data) {
        super(data);
    }
}

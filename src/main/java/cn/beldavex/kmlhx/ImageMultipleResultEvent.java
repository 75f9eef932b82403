package cn.beldavex.kmlhx;

import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

/** The images picked in the gallery, and whether the originals were chosen. */
public class ImageMultipleResultEvent {

    private final List<MediaBean> result;
    private final boolean original;

    public ImageMultipleResultEvent(List<MediaBean> result, boolean original) {
        this.result = result;
        this.original = original;
    }

    public List<MediaBean> getResult() {
        return result;
    }

    public boolean isOriginal() {
        return original;
    }
}

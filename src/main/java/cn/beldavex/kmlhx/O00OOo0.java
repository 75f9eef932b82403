package cn.beldavex.kmlhx;

import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

/** The images picked in the gallery, and whether the originals were chosen. */
public class O00OOo0 {

    private final List<MediaBean> result;
    private final boolean original;

    public O00OOo0(List<MediaBean> result, boolean original) {
        this.result = result;
        this.original = original;
    }

    public List<MediaBean> O000000o() {
        return result;
    }

    public boolean O00000Oo() {
        return original;
    }
}

package cn.beldavex.kmlhx;

/** Called when the user pulls a refresh layout down. */
public interface st {
    void onRefresh(sl refreshLayout);
}

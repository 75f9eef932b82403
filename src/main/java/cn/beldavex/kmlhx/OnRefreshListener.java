package cn.beldavex.kmlhx;

/** Called when the user pulls a refresh layout down. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}

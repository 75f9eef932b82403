package cn.beldavex.kmlhx;

/** A pull-to-refresh layout. */
public interface RefreshLayout {
}

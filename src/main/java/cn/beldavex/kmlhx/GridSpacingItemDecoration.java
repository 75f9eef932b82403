/*
 * Computes per-cell offsets so a grid of spanCount equal-width columns gets equal gaps, skipping
 * the first headerCount adapter positions. With includeEdge, the outer edges and the first row's
 * top also get spacing; without it, only the inner gaps are filled.
 */
package cn.beldavex.kmlhx;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Even spacing between the cells of a grid, after headerCount header rows. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final int headerCount;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int headerCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Header positions, and NO_POSITION (-1) for a view being removed, give a negative index
        // and keep zero offsets.
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // The left/right split keeps every cell's total inset equal. For example, with
            // spanCount 3 and spacing 30, the columns get 30/10, 20/20 and 10/30, so every gap is
            // 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // Without edges, spacing 30 in 3 columns gives 0/20, 10/10 and 20/0, so the outer
            // edges stay flush and the inner gaps are 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }
}

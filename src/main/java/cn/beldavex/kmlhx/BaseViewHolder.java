/*
 * Caches a row's child views by id, so convert calls in BaseQuickAdapter search for each view once
 * per holder, and offers chained setters. It holds its adapter so that registered child clicks
 * reach the adapter's child-click listener with the current position.
 */
package cn.beldavex.kmlhx;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Row holder of BaseQuickAdapter: finds and sets the row's views by id. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Grows as ids are looked up, and stays valid for the holder's life because the row view is
     * inflated only once.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final BaseQuickAdapter adapter;

    public BaseViewHolder(View view, BaseQuickAdapter adapter) {
        super(view);
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // An id absent from the row yields null, and since a null entry reads back as a miss,
            // it is searched again on the next call.
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public BaseViewHolder setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
        return this;
    }

    /** Makes that child a click target whose clicks reach the adapter's child-click listener. */
    public BaseViewHolder addOnClickListener(int id) {
        // Each call replaces the view's click listener, so rebinding in convert does not stack
        // handlers. The position is read at click time because the holder is reused.
        getView(id).setOnClickListener(v -> {
            int position = getAdapterPosition();
            if (adapter.onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
                adapter.onItemChildClickListener.onItemChildClick(adapter, v, position);
            }
        });
        return this;
    }
}

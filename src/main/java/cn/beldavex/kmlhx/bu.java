package cn.beldavex.kmlhx;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Row holder of bs: finds and sets the row's views by id. */
public class bu extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final bs adapter;

    public bu(View view, bs adapter) {
        super(view);
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T O00000Oo(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public bu O000000o(int id, CharSequence text) {
        ((TextView) O00000Oo(id)).setText(text);
        return this;
    }

    public bu O00000Oo(int id, int resId) {
        ((ImageView) O00000Oo(id)).setImageResource(resId);
        return this;
    }

    public bu O00000oO(int id, int color) {
        ((TextView) O00000Oo(id)).setTextColor(color);
        return this;
    }

    /** Makes that child a click target whose clicks reach the adapter's child-click listener. */
    public bu O000000o(int id) {
        O00000Oo(id).setOnClickListener(v -> {
            int position = getAdapterPosition();
            if (adapter.onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
                adapter.onItemChildClickListener.onItemChildClick(adapter, v, position);
            }
        });
        return this;
    }
}

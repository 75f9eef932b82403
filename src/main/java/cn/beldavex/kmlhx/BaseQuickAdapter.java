/*
 * Generic RecyclerView adapter over a mutable list: subclasses only implement convert to fill a
 * BaseViewHolder from one item. This class inflates the single row layout, counts and indexes the
 * list, and dispatches clicks. Row clicks use a listener attached in onCreateViewHolder. Child
 * clicks use the package-private onItemChildClickListener field, which BaseViewHolder reads
 * directly. Both report the holder's current adapter position.
 */
package cn.beldavex.kmlhx;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: one row layout, each row bound by convert(); item clicks and the child clicks
 * of the views a row names through BaseViewHolder.addOnClickListener(int) reach the listeners with the row's position.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    private final int layoutResId;
    private List<T> mData;
    protected Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Package-private so BaseViewHolder.addOnClickListener can read it at click time; a listener
     * set after rows were bound still takes effect.
     */
    OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // A null list becomes an empty one, so getItemCount and addData never see null. A non-null
        // list is kept by reference, so outside changes to it show up without any notify call.
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(VH helper, T item);

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Set here as well as in onCreateViewHolder, so mContext is available before the first row
        // is created.
        mContext = recyclerView.getContext();
        recyclerView.setAdapter(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        // Every row gets a BaseViewHolder that keeps this adapter, so child clicks can be
        // dispatched back to it.
        final VH holder = (VH) new BaseViewHolder(view, this);
        view.setOnClickListener(v -> {
            // Read at click time rather than captured at creation, because the holder is recycled
            // across positions; NO_POSITION, during removal or layout, suppresses the callback.
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        mData.add(item);
        // Only the new last row is announced, so existing rows keep their views.
        notifyItemInserted(mData.size() - 1);
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }
}

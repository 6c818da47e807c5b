/*
 * Common base for the adapter's holders: it keeps the item view as rootView and a SparseArray for
 * views, and leaves binding to subclasses. The one-argument constructor applies the ripple
 * background through ViewBackgroundHelper; the two-argument one does not.
 */
package app.reward;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import c.l.e.R;

/**
 * 通用的ViewHolder
 *
 * @param <T>
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected View rootView;
    private SparseArray<View> views;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.views = new SparseArray<View>();
        ViewBackgroundHelper.setBackgroundResourceSafe(itemView, R.drawable.ripple_bg);
    }

    public BaseViewHolder(View itemView, int size) {
        super(itemView);
        this.rootView = itemView;
        this.views = new SparseArray<View>();
    }

    public abstract void bind(T t, int position, RecyclerView.Adapter adapter);
}

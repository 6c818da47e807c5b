/*
 * RecyclerView adapter whose item count and items come from a DataLoader. An item equal to the
 * string "footer" gets view type 100000 and a fixed no-more-data layout; every other position asks
 * the subclass for its type, holder and binding. Bind calls with non-empty payloads skip
 * bindItemViewHolder and call the holder's own bind with the loader's item.
 */
package app.reward;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import c.l.e.R;

import java.util.List;

/**
 * RecyclerView 实际的适配器
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected Context context;

    /**
     * 数据项加载器
     *
     * @see DataLoader
     */
    protected DataLoader dataLoader;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder must be a BaseViewHolder; createHolder's return type ensures this for
        // holders made here.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolderWithPayloads((BaseViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 实际的适配器
     */
    public BaseRecyclerAdapter(Context context, DataLoader dataLoader) {
        this.context = context;
        this.dataLoader = dataLoader;
    }

    /**
     * 创建 ViewHolder
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {

        // Subclass view types must differ from 100000, or their rows get the footer holder.
        if (viewType == FooterViewHolder.RECYCLER_FOOTER_VIEW) {
            View container = LayoutInflater.from(context).inflate(R.layout.recyclerview_footer_no_more_data, parent, false);
            return new FooterViewHolder(container);
        }
        return createItemViewHolder(parent, viewType);
    }

    /**
     * 绑定 ViewHolder
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    /**
     * 更新操作
     */
    public void bindViewHolderWithPayloads(BaseViewHolder holder, int position, List<Object> payloads) {
        // Null or empty payloads mean a full rebind through the subclass. Any payload value calls
        // holder.bind instead, and the payload contents are not passed on.
        if (payloads == null || payloads.isEmpty()) {
            bindViewHolder(holder, position);
        } else {
            holder.bind(dataLoader.getItem(position), position, BaseRecyclerAdapter.this);
        }
    }

    @Override
    public int getItemCount() {
        // A null loader shows an empty list, so RecyclerView asks for no view type and
        // getItemViewType never touches the null loader.
        return dataLoader == null ? 0 : dataLoader.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // equals on the literal accepts any item type, and a null item is simply not a footer.
        if ("footer".equals(dataLoader.getItem(position))) {
            return FooterViewHolder.RECYCLER_FOOTER_VIEW;
        }
        return getItemType(position);
    }


    /**
     * 视图明细类型
     */
    public abstract int getItemType(int position);

    /**
     * 创建条目的类型
     */
    public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定条目的类型
     */
    public abstract void bindItemViewHolder(BaseViewHolder holder, int position);

    class FooterViewHolder extends BaseViewHolder {
        static final int RECYCLER_FOOTER_VIEW = 100000;

        FooterViewHolder(View convertView) {
            super(convertView);
        }

        /**
         * The footer shows static content, so binding does nothing.
         */
        @Override
        public void bind(Object t, int position, RecyclerView.Adapter adapter) {
        }
    }
}

package app.reward;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据的加载器
 * 提供加载监听的回调
 *
 * @param <T>
 */
public abstract class DataLoader<T> {
    /**
     * 当前的加载监听的回调
     */
    public LoadListener listener;

    /**
     * 数据项列表
     */
    protected List<T> items = new ArrayList<T>();

    /**
     * 当前的页面
     */
    public int page = 1;

    /**
     * 初始化加载页面编码
     */
    public int startPage = 1;

    /**
     * 页面的数量
     */
    public int pageSize = 20;

    /**
     * 是否存在多余的数据
     */
    public boolean hasMore = false;

    /**
     * 数据的状态：1 空闲，2 出错，3 加载中
     */
    private final AtomicInteger state = new AtomicInteger(1);

    /**
     * 刷新时替换原始数据
     * 默认是替换的
     */
    public boolean replaceOnRefresh = true;

    /**
     * 数据的装载器
     */
    DataLoader() {
        setState(1);
    }

    /**
     * 设置当前的状态
     */
    public final void setState(int state) {
        // The previous state is discarded. Values are 1 idle, 2 error, 3 loading.
        this.state.getAndSet(state);
    }

    /**
     * 获取当前装载器的状态
     */
    public int getState() {
        return this.state.get();
    }

    /**
     * 设置加载的监听器
     */
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * 加载器管理的数据项目
     */
    public int getCount() {
        // Read by the adapter as its item count, so it must match what getItem can return.
        return this.items.size();
    }

    /**
     * 获取加载器管理的数据项目
     */
    public T getItem(int position) {
        // Throws for a position outside 0..getCount()-1.
        return this.items.get(position);
    }

    /**
     * 获取所有的数据项目
     */
    public List<T> getItems() {
        // This is the live list, not a copy; changing it changes what the adapter shows.
        return items;
    }

    /**
     * 数据范围变化，会触发该事件
     * <p>
     *     注意：新项目是指在之前项目后面的一个数据集合，不是独立的一个数据集合
     * </p>
     * @param type 1表示刷新 2表示重新加载 3表示加载下一页
     * @param newItemSize 新数据项目的数量
     * @param itemSize 加载完成之后的数据项目的数量
     */
    public abstract void onRangeChanged(int type, int newItemSize, int itemSize);

    /**
     * 刷新的事件
     */
    public abstract void refresh(Object condition);

    /**
     * 取消请求的事件
     */
    public abstract void cancelRequests();

    /**
     * 切换的事件
     */
    public abstract void reload(Object condition);

    /**
     * 加载更多
     */
    public abstract void loadMore(Object condition);

    /**
     * 判断是否所有的项目是没有数据的
     */
    public abstract boolean isEmpty(Object condition);
}

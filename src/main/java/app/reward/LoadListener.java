package app.reward;

/**
 * 加载监听器
 * 用于刷新，列表，分页等回调
 */
public interface LoadListener<T> {

    /**
     * @param done     是否加载完成
     * @param size     分页的加载总数
     * @param errorMsg 错误的消息
     */
    void onRefresh(boolean done, int size, T errorMsg);


    /**
     * @param done     是否加载完成
     * @param size     分页的加载总数
     * @param errorMsg 错误的消息
     */
    void onReload(boolean done, int size, T errorMsg);

    /**
     * @param done     是否加载完成
     * @param size     分页的加载总数
     * @param errorMsg 错误的消息
     */
    void onLoadMore(boolean done, int size, T errorMsg);
}

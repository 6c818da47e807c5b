/*
 * Pages through a list fetched by POST: refresh, reload and loadMore all run loadPage with modes
 * 1, 2 and 3. Each load marks the loader busy with state 3, resets the page when needed, disposes
 * the previous request and executes the subclass's request. On success the listener gets the new
 * count, the page advances if items arrived, the items are merged, and onRangeChanged follows; on
 * failure only the listener and onLoadFailed are told. setListener must be called before any load,
 * because the callbacks use listener without a null check.
 */
package app.reward;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.appbox.retrofithttp.request.RequestDisposable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST 数据加载器
 *
 * @param <T>
 * @see DataLoader
 */
public abstract class PostDataLoader<T> extends DataLoader {

    /**
     * 基础请求
     */
    PostRequest request;
    /**
     * 当前请求的断开连接
     */
    protected RequestDisposable requestDisposable;

    /**
     * Next page to request. It is kept apart from the inherited page field, which this class does
     * not change.
     */
    private int currentPage = 1;

    /**
     * Defaults replaceOnRefresh to true, so reload also restarts at page 1.
     */
    public PostDataLoader(boolean hasMore) {
        this(hasMore, true);
    }

    public PostDataLoader(boolean hasMore, boolean replaceOnRefresh) {
        this.hasMore = hasMore;
        this.replaceOnRefresh = replaceOnRefresh;
    }

    @Override
    public void refresh(Object condition) {
        loadPage(1);
    }

    @Override
    public void reload(Object condition) {
        loadPage(2);
    }

    @Override
    public void loadMore(Object condition) {
        loadPage(3);
    }

    @Override
    public void cancelRequests() {
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
    }

    /**
     * 加载第几页
     *
     * @param mode 1 刷新，2 重新加载，3 加载更多
     */
    private void loadPage(final int mode) {
        setState(3);
        // Refresh always restarts at page 1; reload does so only when replaceOnRefresh is set. For
        // example, with replaceOnRefresh false and two pages already loaded, currentPage is 3, so
        // reload requests page 3 and mergeItems puts its items in front.
        if ((replaceOnRefresh && mode == 2) || (mode == 1)) {
            currentPage = 1;
        }
        // Page captured for this request; currentPage only moves when a response with items
        // arrives.
        final int page = currentPage;
        Logger.debug("PostRequestDataLoaderImp", "   page=" + page);
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        request = buildRequest(page, pageSize);
        if (request == null) {
            // buildRequest must return a request, since a null one throws here.
            throw new RuntimeException("baseRequest is null");
        }
        requestDisposable = request.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                // Only a failed refresh leaves state 2; a failed reload or loadMore returns to
                // state 1.
                if (mode == 1) {
                    setState(2);
                    listener.onRefresh(false, 0, null);
                } else if (mode == 2) {
                    setState(1);
                    listener.onReload(false, 0, null);
                } else if (mode == 3) {
                    setState(1);
                    listener.onLoadMore(false, 0, null);
                }

                onLoadFailed(e.getCode(), e.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                handleSuccess(response);
            }

            public void handleSuccess(String response) {
                setState(1);
                // An unparsable response leaves json null, which parseItems must accept.
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final List<T> newItems = parseItems(json);
                int size = newItems == null ? 0 : newItems.size();
                // The listener runs before mergeItems, so getItems still returns the old list
                // inside it.
                if (mode == 1) {
                    listener.onRefresh(true, size, null);
                    if (size > 0) {
                        // An empty page keeps currentPage, so the next load asks for the same page
                        // again.
                        currentPage++;
                    }
                } else if (mode == 2) {
                    listener.onReload(true, size, null);
                    //刷新时，处理分页编码
                    if (size > 0) {
                        currentPage++;
                    }
                } else if (mode == 3) {
                    //处理分页编码
                    listener.onLoadMore(true, size, null);
                    if (size > 0) {
                        currentPage++;
                    }
                }
                items = mergeItems(newItems, mode);
                onRangeChanged(mode, newItems == null ? 0 : newItems.size(), items == null ? 0 : items.size());
            }
        });
    }


    /**
     * 解析项目
     */
    protected abstract List<T> parseItems(JSONObject json);

    @Override
    public boolean isEmpty(Object data) {
        // The argument is ignored; only the current list counts.
        return items == null || items.size() == 0;
    }

    /**
     * 合并新的数据项目
     */
    protected List<T> mergeItems(List<T> newItems, int mode) {
        // A null or empty result leaves the list unchanged. Otherwise mode 1 replaces the list,
        // mode 2 replaces it or inserts in front, and mode 3 appends. With items [a, b] and
        // newItems [c] in mode 3, the list becomes [a, b, c] and onRangeChanged receives (3, 1,
        // 3).
        if (newItems != null && newItems.size() != 0) {
            if (mode == 1) {
                this.items = newItems;
            } else if (mode == 2) {
                if (replaceOnRefresh) {
                    this.items = newItems;
                } else {
                    items.addAll(0, newItems);
                }
            } else if (mode == 3) {
                this.items.addAll(newItems);
            }
        }
        return this.items;
    }

    /**
     * 构造请求
     */
    protected abstract PostRequest buildRequest(int page, int pageSize);

    /**
     * 加载失败
     */
    protected abstract void onLoadFailed(int code, String msg);
}

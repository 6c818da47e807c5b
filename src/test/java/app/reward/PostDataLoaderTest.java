/*
 * Checks the paging flow of PostDataLoader with Records, a small loader of cash-record amounts
 * that listens to itself and logs every callback as a string in calls. Tests wait on the number of
 * logged calls, then compare the log and the page number in the last request body. Refresh fetches
 * page 1, while load-more and a non-replacing reload move on to the next page. A failed or
 * cancelled request is checked through the log, and the loaded list is finally shown through a
 * BaseRecyclerAdapter.
 */
package app.reward;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import c.l.e.AppTestBase;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;

public class PostDataLoaderTest extends AppTestBase {

    /** A loader of the cash records' amounts, one page per request. */
    static class Records extends PostDataLoader<String> implements LoadListener<String> {
        final List<String> calls = new ArrayList<>();

        Records() {
            // Replaces the items on refresh unless built with false.
            this(true);
        }

        Records(boolean replaceOnRefresh) {
            super(true, replaceOnRefresh);
            // The loader is its own listener, so results and range changes land in the same calls
            // log as the failure hook.
            listener = this;
        }

        @Override
        protected PostRequest buildRequest(int page, int pageSize) {
            // The page number is the only body field, so tests tell which page was requested from
            // the last request's body.
            return RetrofitHttpManager.post("http://platform.example/platform/cash_record")
                    .requestBody(RequestBody.create(MediaType.parse("application/json"), "{\"page\":" + page + "}"));
        }

        @Override
        protected List<String> parseItems(JSONObject json) {
            List<String> out = new ArrayList<>();
            // Only the money field of each entry under data.other_records becomes an item.
            JSONArray records = json.optJSONObject("data").optJSONArray("other_records");
            for (int i = 0; i < records.length(); i++) {
                out.add(records.optJSONObject(i).optString("money"));
            }
            return out;
        }

        @Override
        protected void onLoadFailed(int code, String msg) {
            calls.add("failed " + code);
        }

        @Override
        public void onRangeChanged(int type, int newItemSize, int itemSize) {
            calls.add("range " + type + " " + itemSize);
        }

        @Override
        public void onRefresh(boolean done, int size, String errorMsg) {
            calls.add("refresh " + done + " " + size);
        }

        @Override
        public void onReload(boolean done, int size, String errorMsg) {
            calls.add("reload " + done + " " + size);
        }

        @Override
        public void onLoadMore(boolean done, int size, String errorMsg) {
            calls.add("more " + done + " " + size);
        }
    }

    @Test
    public void refreshThenLoadMoreMergesPagesShownWithTheFooter() {
        // In this test every page returns both records, so each page adds the same two amounts.
        for (String money : new String[]{"0.3", "1"}) {
            BackendServer.CashRecord record = new BackendServer.CashRecord();
            record.money = money;
            record.status = 1;
            server.records.add(record);
        }
        Records loader = new Records();
        loader.refresh(null);
        waitUntil(() -> loader.calls.size() == 2);
        loader.loadMore(null);
        waitUntil(() -> loader.calls.size() == 4);
        // Refresh reports done with 2 items and range type 1. Load more reports done with 2 new
        // items and range type 3, with 4 items in total.
        assertEquals(Arrays.asList("refresh true 2", "range 1 2", "more true 2", "range 3 4"), loader.calls);
        assertEquals("{\"page\":2}", server.last("cash_record").body);

        // The extra entry only makes room for a last row, which the adapter fills with its own
        // end-of-list footer text instead of the string.
        loader.getItems().add("footer");
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new BaseRecyclerAdapter<String>(app, loader) {
            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder<String>(new TextView(parent.getContext())) {
                    @Override
                    public void bind(String item, int position, RecyclerView.Adapter adapter) {
                        ((TextView) itemView).setText(item);
                    }
                };
            }

            @Override
            public void bindItemViewHolder(BaseViewHolder holder, int position) {
                holder.bind(loader.getItem(position), position, this);
            }
        });
        // Measuring and laying out the list at a fixed 480 by 2000 makes the RecyclerView bind its
        // rows, so texts can read them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // The two pages of amounts are shown in the order they were loaded, page 1 and then page
        // 2.
        assertEquals(Arrays.asList("1", "0.3", "1", "0.3", "没有更多了"), texts(list));
    }

    @Test
    public void failedRefreshReportsTheErrorAndCancelledLoadCallsNothing() {
        // An HTTP 500 makes refresh report not done with no items, then calls onLoadFailed with
        // the status code. The loader's state becomes 2.
        server.httpErrorFor("cash_record", 500);
        Records loader = new Records();
        loader.refresh(null);
        waitUntil(() -> loader.calls.size() == 2);
        assertEquals(Arrays.asList("refresh false 0", "failed 500"), loader.calls);
        assertEquals(2, loader.getState());

        server.clearFailures();
        loader.loadMore(null);
        // Cancelling right after loadMore must keep its reply from reaching any callback. The
        // second loader's completed refresh and the extra 100 ms show the request had time to come
        // back.
        loader.cancelRequests();
        Records other = new Records();
        other.refresh(null);
        waitUntil(() -> other.calls.size() == 2);
        runFor(100);
        assertEquals(2, loader.calls.size());
    }

    @Test
    public void reloadWithoutReplacingPutsTheNextPageInFrontAndMovesOn() {
        BackendServer.CashRecord record = new BackendServer.CashRecord();
        record.status = 1;
        server.records.add(record);
        // With replaceOnRefresh false, reload asks for page 2 instead of restarting at page 1, and
        // the following loadMore goes on to page 3.
        Records loader = new Records(false);
        loader.refresh(null);
        waitUntil(() -> loader.calls.size() == 2);
        loader.reload(null);
        waitUntil(() -> loader.calls.size() == 4);
        assertEquals("{\"page\":2}", server.last("cash_record").body);
        loader.loadMore(null);
        waitUntil(() -> loader.calls.size() == 6);
        assertEquals("{\"page\":3}", server.last("cash_record").body);
    }
}

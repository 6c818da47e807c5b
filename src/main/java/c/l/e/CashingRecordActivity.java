/*
 * Shows the user's cash-out history in two vertical lists, one for requests under review and one
 * for the other records. onCreate gives each RecyclerView its own layout manager. Each onResume
 * fetches the records for the current device id through RewardApi. On a response with code 1, it
 * parses the data with Gson and installs a new adapter for each list that has entries. The shared
 * txt_no_cashing_record placeholder is hidden once either list is filled. Views are looked up
 * through findCachedViewById, which stores each findViewById result by id.
 */
package c.l.e;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.l.e.base.AppBoxBaseActivity;
import c.l.e.entry.CashingRecord;
import c.l.e.entry.CashingRecordItem;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.reward.RewardApi;

public final class CashingRecordActivity extends AppBoxBaseActivity {
    /**
     * Maps view ids, as boxed Integer keys, to the views found by findCachedViewById; created on
     * the first lookup.
     */
    private HashMap cachedViews;

    /**
     * After clearing, each id goes back to findViewById on its next request; a null map means
     * nothing was cached yet.
     */
    public void clearFindViewByIdCache() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    public View findCachedViewById(int id) {
        if (cachedViews == null) {
            cachedViews = new HashMap();
        }

        View cached = (View) cachedViews.get(id);
        // A stored null looks the same as a miss, so an id that is absent from the layout is
        // searched again on every call.
        if (cached == null) {
            cached = this.findViewById(id);
            cachedViews.put(id, cached);
        }

        return cached;
    }

    @Override
    public String getPageId() {
        return "p_cashing_record";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cashing_record);
        this.findCachedViewById(R.id.btn_cashing_record_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        CashingRecordActivity.this.finish();
                    }
                });
        // Each list gets its own manager because RecyclerView rejects a LayoutManager already
        // attached to another RecyclerView; hence the second instance below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(R.id.reviewing_cashing_list);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) this.findCachedViewById(R.id.other_cashing_list);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        // Fetching in onResume reloads the records each time the page comes back to the
        // foreground, and each successful load replaces the adapters.
        super.onResume();
        GlobalConfig config = GlobalConfig.getInstance();
        RewardApi.getCashRecord(config.getDeviceId(), new SimpleCallBack() {
            // A malformed body makes the JSONObject constructor throw JSONException, which passes
            // out through onSuccess, since nothing here catches it.
            public void handleResponse(String response) throws JSONException {
                StringBuilder message = new StringBuilder();
                message.append("getCashingRecord ");
                message.append(response);
                Log.i("CashRecordLog", message.toString());
                JSONObject json = new JSONObject(response);
                // Only code 1 is handled; any other code leaves the lists and the placeholder as
                // they were, as onError does.
                if (json.optInt("code") == 1) {
                    // The string value of the data field is parsed into a CashingRecord; a null
                    // record is treated below as if both lists were empty.
                    CashingRecord record = new Gson()
                            .fromJson(json.optString("data"), CashingRecord.class);
                    message = new StringBuilder();
                    message.append("result ");
                    message.append(record);
                    Log.i("CashRecordLog", message.toString());
                    Collection records;
                    if (record != null) {
                        records = record.getReviewing_records();
                    } else {
                        records = null;
                    }

                    boolean isEmpty;
                    // true ^ x equals !x, so isEmpty is true for a null list and for an empty one,
                    // and an adapter is installed only when there is at least one record.
                    if (records != null && true ^ records.isEmpty()) {
                        isEmpty = false;
                    } else {
                        isEmpty = true;
                    }

                    if (!isEmpty) {
                        RecyclerView reviewingList = (RecyclerView) CashingRecordActivity.this
                                .findCachedViewById(R.id.reviewing_cashing_list);
                        // Each load builds a new adapter and inflates a new header, so a repeated
                        // resume never reuses an old header view.
                        ReviewingRecordAdapter reviewingAdapter = new ReviewingRecordAdapter(record.getReviewing_records());
                        reviewingAdapter.setHeaderView(LayoutInflater.from(GameApplication.getApplication())
                                .inflate(R.layout.layout_reviewing_cashing_header, null, false));
                        reviewingList.setAdapter(reviewingAdapter);
                        TextView noRecordView = (TextView) CashingRecordActivity.this
                                .findCachedViewById(R.id.txt_no_cashing_record);
                        // The placeholder hides once either list has items, and nothing here
                        // shows it again.
                        noRecordView.setVisibility(View.GONE);
                    }

                    // The other list is checked the same way but on its own, so one list can be
                    // filled while the other has no adapter.
                    if (record != null) {
                        records = record.getOther_records();
                    } else {
                        records = null;
                    }

                    if (records != null && true ^ records.isEmpty()) {
                        isEmpty = false;
                    } else {
                        isEmpty = true;
                    }

                    if (!isEmpty) {
                        RecyclerView otherList = (RecyclerView) CashingRecordActivity.this
                                .findCachedViewById(R.id.other_cashing_list);
                        otherList.setAdapter(new OtherRecordAdapter(record.getOther_records()));
                        TextView noRecordView = (TextView) CashingRecordActivity.this
                                .findCachedViewById(R.id.txt_no_cashing_record);
                        noRecordView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                StringBuilder message = new StringBuilder();
                message.append("getCashingRecord ");
                message.append(e);
                message.append(' ');
                Log.i("CashRecordLog", message.toString());
            }

            @Override
            public void onSuccess(Object result) throws JSONException {
                this.handleResponse((String) result);
            }
        });
    }

    /**
     * Adapter for the under-review list. It can put an optional header view before the records and
     * an optional footer after them, each counted as one extra row with its own view type.
     */
    public static final class ReviewingRecordAdapter extends RecyclerView.Adapter<ReviewingRecordAdapter.ReviewingViewHolder> {
        /**
         * Not assigned in this class, so record rows use view type 0, distinct from the header's 1
         * and the footer's 2.
         */
        private int normalViewType;
        private View headerView;
        private View footerView;
        private ArrayList<CashingRecordItem> reviewingRecords;
        private final int headerViewType;
        private final int footerViewType;

        public ReviewingRecordAdapter(ArrayList<CashingRecordItem> reviewingRecords) {
            super();
            this.reviewingRecords = reviewingRecords;
            this.headerViewType = 1;
            this.footerViewType = 2;
        }

        public final View getHeaderView() {
            return headerView;
        }

        public final void setHeaderView(View headerView) {
            this.headerView = headerView;
        }

        public final View getFooterView() {
            return footerView;
        }

        @Override
        public int getItemViewType(int position) {
            // With neither view set, every row is a record. Otherwise position 0 is the header
            // when one is set, and the last position is the footer when one is set. Example: a
            // header plus three records gives types 1, 0, 0, 0.
            if (headerView == null && footerView == null) {
                return normalViewType;
            }
            if (position == 0 && headerView != null) {
                return headerViewType;
            }
            return position == getItemCount() - 1 && footerView != null ? footerViewType : normalViewType;
        }

        @Override
        public ReviewingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header and footer rows wrap the stored view itself instead of inflating a new one,
            // and ReviewingViewHolder recognises them by identity.
            if (viewType == headerViewType) {
                return new ReviewingViewHolder(headerView);
            }
            if (viewType == footerViewType) {
                return new ReviewingViewHolder(footerView);
            }
            // Record rows inflate from the application context; the parent is passed for layout
            // params but not attached, since RecyclerView adds the view itself.
            View contentView = LayoutInflater.from(GameApplication.getApplication())
                    .inflate(R.layout.layout_reviewing_record, parent, false);
            return new ReviewingViewHolder(contentView);
        }

        @Override
        public int getItemCount() {
            // A header adds one row; without a header, one row is added only when a footer is set.
            // Example: three records with the header set in onResume give 4.
            int size = reviewingRecords.size();
            int extra = 1;
            if (headerView == null) {
                if (footerView == null) {
                    extra = 0;
                }
                extra += 0;
            }
            return size + extra;
        }

        @Override
        public void onBindViewHolder(ReviewingViewHolder holder, int position) {
            // Position 0 is not bound; when a header is set, it is the header row, whose holder
            // has no record widgets.
            if (position == 0) {
                return;
            }
            // offset is the number of rows before the first record. With a header it stays 1, so
            // position 1 reads index 0 and position 3 reads index 2. With neither view it becomes
            // 0, and the position is used as is.
            int offset = 1;
            if (headerView == null) {
                if (footerView == null) {
                    offset = 0;
                }
                offset = 0 - offset;
            }
            int index = position - offset;
            CashingRecordItem item = reviewingRecords.get(index);
            Log.i("CashRecordLog", "item " + item);
            TextView statusDescView = holder.getStatusDescView();
            // Each widget is null-checked because header and footer holders skip the lookups and
            // leave these fields null.
            if (statusDescView != null) {
                statusDescView.setText(item.getDlevel_desc());
            }
            TextView moneyView = holder.getMoneyView();
            if (moneyView != null) {
                // The amount is shown in its String.valueOf form, followed by a space and the yuan
                // sign.
                moneyView.setText(String.valueOf(item.getMoney()) + " 元");
            }
            TextView timeView = holder.getTimeView();
            if (timeView != null) {
                timeView.setText(item.getCreate_time());
            }
            View recordView = holder.getRecordView();
            if (recordView != null) {
                Drawable background;
                // The first record gets no background and each later one gets
                // reviewing_cashing_border. Setting null also clears a border that a recycled
                // holder still carries from a later row.
                if (index == 0) {
                    background = null;
                } else {
                    background = GameApplication.getApplication().getResources()
                            .getDrawable(R.drawable.reviewing_cashing_border);
                }
                recordView.setBackground(background);
            }
        }

        /**
         * Inner, not static, so its constructor can compare the wrapped view against the adapter's
         * header and footer views.
         */
        public final class ReviewingViewHolder extends RecyclerView.ViewHolder {
            private TextView statusDescView;
            private TextView moneyView;
            private TextView timeView;
            private View recordView;

            public ReviewingViewHolder(View view) {
                super(view);
                // Header and footer views have no record widgets to look up
                if (itemView != ReviewingRecordAdapter.this.getHeaderView()
                        && itemView != ReviewingRecordAdapter.this.getFooterView()) {
                    this.statusDescView = view.findViewById(R.id.txt_status_desc);
                    this.moneyView = view.findViewById(R.id.txt_money);
                    this.timeView = view.findViewById(R.id.txt_time);
                    this.recordView = view.findViewById(R.id.reviewing_record);
                }
            }

            public final TextView getStatusDescView() {
                return this.statusDescView;
            }

            public final TextView getMoneyView() {
                return this.moneyView;
            }

            public final TextView getTimeView() {
                return this.timeView;
            }

            public final View getRecordView() {
                return this.recordView;
            }
        }
    }

    /**
     * Adapter for the records not under review: one layout_other_record row per item with no
     * header or footer, so row positions are list indexes.
     */
    public static final class OtherRecordAdapter extends RecyclerView.Adapter<OtherRecordAdapter.OtherViewHolder> {
        private ArrayList<CashingRecordItem> otherRecords;

        public OtherRecordAdapter(ArrayList<CashingRecordItem> otherRecords) {
            super();
            this.otherRecords = otherRecords;
        }

        @Override
        public int getItemCount() {
            return this.otherRecords.size();
        }

        @Override
        public void onBindViewHolder(OtherViewHolder holder, int position) {
            CashingRecordItem item = this.otherRecords.get(position);
            StringBuilder message = new StringBuilder();
            message.append("item ");
            message.append(item);
            Log.i("CashRecordLog", message.toString());
            // These widgets are used without null checks, so every row needs all four ids in
            // layout_other_record.
            holder.getDescView().setText(item.getDlevel_desc());
            holder.getStatusView().setText(item.getStatus_desc());
            // Status 2 gets one colour and every other status the other; the same test colours the
            // amount below, so the two always match.
            holder.getStatusView().setTextColor(Color.parseColor(item.getStatus() == 2 ? "#FE0018" : "#F9951A"));
            holder.getTimeView().setText(item.getCreate_time());
            holder.getMoneyView().setText(String.valueOf(item.getMoney()) + " 元");
            holder.getMoneyView().setTextColor(Color
                    .parseColor(item.getStatus() == 2 ? "#FE0018" : "#F9951A"));
        }

        @Override
        public OtherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(GameApplication.getApplication())
                    .inflate(R.layout.layout_other_record, parent, false);
            return new OtherViewHolder(contentView);
        }

        public final class OtherViewHolder extends RecyclerView.ViewHolder {
            private TextView descView;
            private TextView statusView;
            private TextView timeView;
            private TextView moneyView;

            public OtherViewHolder(View view) {
                super(view);
                this.descView = view.findViewById(R.id.txt_desc);
                this.statusView = view.findViewById(R.id.txt_status_desc);
                this.timeView = view.findViewById(R.id.txt_time);
                this.moneyView = view.findViewById(R.id.txt_money);
            }

            public final TextView getDescView() {
                return this.descView;
            }

            public final TextView getStatusView() {
                return this.statusView;
            }

            public final TextView getTimeView() {
                return this.timeView;
            }

            public final TextView getMoneyView() {
                return this.moneyView;
            }
        }
    }
}

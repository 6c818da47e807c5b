package c.l.e.base;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import java.util.HashMap;

import app.reward.EventTracker;

/**
 * Base of the app's screens: reports the page on resume and its duration on pause, and shows a modal progress
 * dialog on request.
 */
public class AppBoxBaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private long enterTime = 0;

    /**
     * The tracking event name of the page.
     */
    public String getPageId() {
        return getClass().getSimpleName();
    }

    /**
     * Extra parameters of the page events.
     */
    public HashMap<String, String> getPageParams() {
        return null;
    }

    /**
     * Adds the intent's "local_click_from" (where the page was opened from) to the event params; show is true
     * on enter and false on leave.
     */
    protected void putExtraInfo(boolean show, HashMap<String, String> params) {
        if (getIntent() != null) {
            String from = getIntent().getStringExtra("local_click_from");
            if (!TextUtils.isEmpty(from)) {
                params.put("local_click_from", from);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        enterTime = System.currentTimeMillis();
        EventTracker.trackLocal(getPageId(), buildPageParams(true));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero means no enter is pending.
        if (enterTime == 0) {
            return;
        }
        HashMap<String, String> params = buildPageParams(false);
        params.put("duration", String.valueOf(System.currentTimeMillis() - enterTime));
        EventTracker.trackCustom(getPageId(), params);
        enterTime = 0;
    }

    private HashMap<String, String> buildPageParams(boolean show) {
        HashMap<String, String> params = new HashMap<>();
        if (getPageParams() != null) {
            params.putAll(getPageParams());
        }
        putExtraInfo(show, params);
        return params;
    }

    public void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        super.onDestroy();
    }
}

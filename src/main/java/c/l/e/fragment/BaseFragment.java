/*
 * Base for fragments that host an X5 web view, report page show and hide events with a dwell time,
 * and react to local broadcasts by refreshing title, withdraw and bottom views or by showing
 * dialogs and a balance popup. Subclasses supply getPageName and may add report params. They also
 * assign webView, jsBridge and the views the receiver and popup use. onCreate registers the
 * receiver and onDestroy unregisters it, and the web view's resume, pause and destroy follow the
 * fragment's own lifecycle. Show and hide reports share enterTime, so each hide is paired with the
 * latest show.
 */
package c.l.e.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import c.l.e.GameApplication;
import c.l.e.R;
import c.l.e.views.BottomView;
import c.l.e.views.TitleView;
import c.l.e.views.WithdrawView;
import c.l.e.x5Webview.X5BaseWebView;

import com.appbox.baseutils.GlobalConfig;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.HashMap;

import app.reward.AbTestUtil;
import app.reward.AppConstants;
import app.reward.DialogFactory;
import app.reward.EventTracker;
import app.reward.JsBridge;
import app.reward.Logger;
import app.reward.MessageDialog;
import app.reward.ScreenUtils;
import app.reward.SharedPrefsUtils;
import app.reward.UserInfoManager;

public abstract class BaseFragment extends Fragment {
    public final static String TAG = "BaseFragment";

    protected TitleView titleView;
    protected WithdrawView withdrawView;
    protected JsBridge jsBridge;
    public X5BaseWebView webView;
    public String pageUrl;
    protected BottomView bottomView;
    public String pageName = "";
    /**
     * Start of the current visible period in milliseconds; 0 means no show is pending, and
     * reportPageHide then sends nothing.
     */
    protected long enterTime=0;
    private ProgressBar progressBar;
    private MessageDialog balanceDialog;
    protected ActionReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageName is only filled here, so visibility hints that arrive before onCreate still see
        // the empty default and report nothing.
        pageName = getPageName();
        receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_login");
        intentFilter.addAction("action_refresh_red_count_state");
        intentFilter.addAction("action_refresh_user_info_state");
        intentFilter.addAction("upate_title_anim");
        intentFilter.addAction("update_tx_state");
        // Registered with the activity's LocalBroadcastManager for five actions, but onReceive
        // acts on only three of them; the other two are only logged.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is only the progress layout, which subclasses can extend or replace.
        View progressbar =  LayoutInflater.from(getContext()).inflate(R.layout.progressbar_layout, null);
        progressBar = progressbar.findViewById(R.id.progress);

        return progressbar;
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
        // Reports only when the page is marked visible, so a fragment resumed off screen in a
        // pager sends no show event.
        if(getUserVisibleHint() && !TextUtils.isEmpty(pageName))
            reportPageShow();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
        if(getUserVisibleHint() && !TextUtils.isEmpty(pageName))
            reportPageHide();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!TextUtils.isEmpty(pageName)) {
            if (isVisibleToUser) {
                reportPageShow();
            } else {
                    reportPageHide();
            }
        }
    }
    /**
     * Show events go through trackLocal without a duration, and each call restarts the timer. Two
     * shows in a row therefore time the next hide from the second one.
     */
    private void reportPageShow() {
        enterTime = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        if(getReportParams() != null)
            params.putAll(getReportParams());
        onReportParams(true, params);
        EventTracker.trackLocal(pageName, params);
    }
    /**
     * Hide events go through trackCustom with the elapsed time. For example, shown at 10000 and
     * hidden at 13500 gives duration "3500". Resetting enterTime to 0 makes a second hide, from
     * onPause followed by setUserVisibleHint(false), return early instead of double counting.
     */
    private void reportPageHide() {
        if(enterTime == 0)
            return;
        HashMap<String, String> params = new HashMap<>();
        if(getReportParams() != null)
            params.putAll(getReportParams());
        onReportParams(false, params);
        long duration = System.currentTimeMillis() - enterTime;
        params.put("duration", String.valueOf(duration));
        EventTracker.trackCustom(pageName, params);
        enterTime = 0;

    }

    protected abstract String getPageName();

    /**
     * Returning null, as here, skips the copy. Subclasses return base params, and onReportParams
     * can then edit the map separately for show or hide.
     */
    protected HashMap<String, String> getReportParams(){
        return null;
    }
    public void onReportParams(boolean show, HashMap<String, String> params){}


    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The script is wrapped by buildTryCatchJs before it runs. From KitKat on, it runs through
     * evaluateJavascript and the result is only logged. Older versions pass the wrapped string to
     * loadUrl with no result. Does nothing until a subclass sets webView.
     */
    public void evaluateJs(final String js) {
        if (webView != null) {
            final String tryJs = JsBridge.buildTryCatchJs(js);
            Logger.log(TAG, "webviewLoadJs tryJs js=" + js + "   className=" + this.getClass().getName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(tryJs, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String responseJson) {
                        logJsResponse(responseJson);
                    }

                    public void logJsResponse(String responseJson) {
                        Logger.log(TAG, "webviewLoadJs responseJson =" + responseJson);
                    }
                });
            } else {
                webView.loadUrl(tryJs);
            }
        }
    }

    class ActionReceiver extends BroadcastReceiver {

        private ActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(TAG, ">>>WXReceicer intent.getAction() " + intent.getAction());
            // The login code is only forwarded when jsBridge is set, even though the call runs
            // through webView.
            if ("wx_login".equals(intent.getAction())) {
                if (jsBridge != null) {
                    String code = intent.getStringExtra("code");
                    if (AbTestUtil.isNotEmpty(code)) {
                        // escape the code so it stays inside the JS string literal
                        String safeCode = code.replace("\\", "\\\\").replace("'", "\\'");
                        // Backslashes are doubled before quotes are escaped. In the other order,
                        // the backslash added in front of each quote would be doubled too. For
                        // example, code a'b becomes window.getWXCode('a\'b').
                        evaluateJs(new StringBuilder()
                                .append("window.getWXCode('")
                                .append(safeCode).append("'")
                                .append(")").toString());
                    }
                }
            } else if (AbTestUtil.isEqual("action_refresh_user_info_state", intent.getAction())) {
                if (titleView != null) {
                    titleView.refreshUserInfo();
                }

                // When the evaluation flag is 1 and the current channel is in the navigation's
                // evaluation list, the flag is set to 0 so the dialog shows once. The early return
                // then skips the message dialog and balance popup for this broadcast.
                if(UserInfoManager.getInstance().levelReward != null && UserInfoManager.getInstance().levelReward.getEvaluation() != null
                        && UserInfoManager.getInstance().levelReward.getEvaluation() == 1 ){
                    for(int i = 0; i < GameApplication.navigation.getData().getEvaluation_Channel().size(); i++){
                        if(GameApplication.navigation.getData().getEvaluation_Channel().get(i).equals(GlobalConfig.getInstance().getChannelName())){
                            UserInfoManager.getInstance().levelReward.setEvaluation(0);
                            DialogFactory.showEvaluationDialog(getActivity()).show();
                            return;
                        }
                    }
                }
                // balanceDialog is created at most once per fragment, so later broadcasts with a
                // message never show it again.
                if (!TextUtils.isEmpty(UserInfoManager.getInstance().getCmMessage()) && balanceDialog == null) {
                    balanceDialog = new MessageDialog(getContext());
                    if (!balanceDialog.isShowing()) {
                        balanceDialog.show();
                        balanceDialog.setMessage(UserInfoManager.getInstance().getCmMessage());
                    }
                }

                // The popup needs AB group C, a current level equal to the configured balance
                // level, and the stored flag, which defaults to true until showBalancePopup clears
                // it.
                if(AppConstants.AbTestGroup.isAfGroupC() && GameApplication.navigation.getData().getCurrent_level() == GameApplication.navigation.getData().getGame_data().getBalance_level() && SharedPrefsUtils.getBoolean("file_user_data", "is_first_twenty", true)){
                    showBalancePopup();
                }
            } else if (AbTestUtil.isEqual("update_tx_state", intent.getAction())) {
                if (withdrawView != null) {
                    withdrawView.refreshState();
                }

                if(bottomView != null){
                    bottomView.updateInfo(UserInfoManager.getInstance().levelReward, false);
                }
            }
        }
    }

    /**
     * Returns without showing if navigation data or the bottom bar it is anchored to is missing. The stored flag is cleared before
     * showing, so the popup appears once per stored prefs.
     */
    public void showBalancePopup(){
        if(GameApplication.navigation == null || GameApplication.navigation.getData() == null
                || GameApplication.navigation.getData().getGame_data() == null || bottomView == null)
            return;

        // The flag is cleared before inflating, so a failure below still counts as shown.
        SharedPrefsUtils.putBoolean("file_user_data", "is_first_twenty", false);
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_view_tips, null);
        TextView balance =  contentView.findViewById(R.id.balance);
        TextView tips =  contentView.findViewById(R.id.tips);
        tips.setText(GameApplication.navigation.getData().getGame_data().getBalance_level_msg());
        // Coins are converted and added to cash. For example, 250000 coins gives 250000*100/100000
        // = 250, rounded to 250, divided by 100.0 gives 2.5.
        balance.setText(getContext().getResources().getString(R.string.your_cash_balance, UserInfoManager.getInstance().getCash() + Math.round( UserInfoManager.getInstance().getCoinBalance() * 100 / 100000 )/ 100.0));

        //创建一个popupWindow
        final PopupWindow popupWindow = new PopupWindow(getContext());
        //设置背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        //设置窗口显示的内容
        popupWindow.setContentView(contentView);
        //设置宽和高
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置获取焦点
        popupWindow.setFocusable(false);
            // Not focusable, so keys stay with the page. The non-null background set above lets a
            // touch outside the popup dismiss it.
            popupWindow.setOutsideTouchable(true);

        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        Logger.log("balance_popup", ">>>densityDpi " + densityDpi);
        float distance = 0.72f;
        // Screens at 480 or 320 dpi place the popup at 0.65 of the screen height, others at 0.72.
        // For example, a 2000 px tall screen gives y = 1300 or 1440.
        if(densityDpi == 480 || densityDpi == 320) distance = 0.65f;
        // x is a tenth of the screen width minus 60 px. For example, 1080 px wide gives 48.
        // bottomView only supplies the window token, because the position is absolute from the top
        // left.
        popupWindow.showAtLocation(bottomView, Gravity.LEFT|Gravity.TOP, (int) (ScreenUtils.getScreenWidth(getContext()) * 0.1) - 60,  (int)(ScreenUtils.getScreenHeight(getContext()) * distance));

        contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
}

/*
 * Exposes native features to the page loaded in a WebView. Page script calls each
 * @JavascriptInterface method, usually on a background bridge thread, and the method either
 * returns a value directly or posts its work to the host activity's UI thread. Results that can't
 * be returned synchronously go back through evaluateJs, which calls global window functions such
 * as isClickDetermine or the WatchAwardedVideo callbacks. Game progress and navigation go to
 * listeners the host installs with the set...Listener methods. Public flags such as interceptBack,
 * showBackDialog and resumePauseEnabled are set by the page and read by the host.
 */
package app.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import c.l.e.GameApplication;
import c.l.e.R;
import c.l.e.home.HomeActivity;
import c.l.e.x5Webview.X5WebViewActivity;

import com.appbox.baseutils.GlobalConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    /**
     * Held weakly so the bridge does not keep the activity alive. Once get() returns null, the
     * entry points return without doing anything.
     */
    private WeakReference<Activity> activityRef;
    private WebView webView;
    /**
     * Fetched lazily from the system service by the first setVibrator call that actually vibrates,
     * then reused.
     */
    public Vibrator vibrator;
    private GameEventListener gameEventListener;
    public String title;
    public String msg;
    /**
     * Last duration passed to setVibrator, stored even when that call does not vibrate.
     */
    public int vibrateDuration = 0;
    /**
     * Set by cancelVibrator. While it is true, setVibrator records the duration but does not
     * vibrate, and nothing in this class clears it.
     */
    public boolean vibratorPaused = false;
    /**
     * Set only when go_game has to start HomeActivity because the host is a different activity.
     */
    public boolean gameJumpRequested = false;
    public boolean resumePauseEnabled = false;
    public boolean interceptBack = false;
    public boolean showBackDialog = false;
    private ProgressListener progressListener;
    /**
     * The toast currently shown by showToast. It is cancelled before the next one so messages
     * replace each other instead of queueing.
     */
    private Toast toast;
    private UserInfoListener userInfoListener;
    public boolean userInfoRegistered = false;

    public JsBridge(Activity activity, WebView webView) {
        this.activityRef = new WeakReference<>(activity);
        this.webView = webView;
    }

    @android.webkit.JavascriptInterface
    public String getClientInfo() {
        try {
            final JSONObject json = new JSONObject();
            json.put("device_id", GlobalConfig.getInstance().getDeviceId());
            json.put("support_statistics", true);
            json.put("support_video_reward", true);
            json.put("imei", GlobalConfig.getInstance().getImei());
            json.put("channel_name", GlobalConfig.getInstance().getChannelName());
            json.put("client_version", GlobalConfig.getInstance().getClientVersion());
            Logger.log("InJavaScriptLocalObj", "getClientInfo  result=" + json.toString());
            return json.toString();
        } catch (Exception e) {
            return "error";
        }
    }

    @android.webkit.JavascriptInterface
    public void goToPage(final String json) {
        Logger.log("goToPage json=" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            final JSONObject payload = new JSONObject(json);
            final String page = payload.optString("page");
            payload.optBoolean("need_login");
            final Activity target = activityRef.get();
            if (target != null) {
                target.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // x5_webview opens url in a new web activity. A missing delay becomes 0
                        // through optInt, and a missing url skips the launch.
                        if ("x5_webview".equals(page)) {
                            String url = payload.optString("url");
                            final int delay = payload.optInt("delay");
                            if (!TextUtils.isEmpty(url)) {
                                X5WebViewActivity.startWebViewActivity(target, url, new X5WebViewActivity.IntentConfigurator() {
                                    @Override
                                    public void configure(Intent intent) {
                                        if (intent != null) {
                                            intent.putExtra("delayTime", delay);
                                            intent.putExtra("from", "js");
                                        }
                                    }
                                }, "webactivity");
                            }
                        } else if ("go_game".equals(page)) {
                            // When the host already is HomeActivity, it only switches its page
                            // with setGoPage. Otherwise a new HomeActivity is started with the
                            // same key in the from extra, and the go_task and go_mypage branches
                            // below follow the same pattern.
                            if (target instanceof HomeActivity) {
                                ((HomeActivity) target).setGoPage("jump_home_game_from_x5");
                            } else {
                                Intent homeIntent = new Intent(target, HomeActivity.class);
                                homeIntent.putExtra("from", "jump_home_game_from_x5");
                                homeIntent.putExtra("local_click_from", "h5");
                                // Only the go_game branch sets this flag; the task and my-page
                                // launches leave it untouched.
                                gameJumpRequested = true;
                                target.startActivity(homeIntent);
                            }
                        } else if ("go_task".equals(page)) {
                            if (target instanceof HomeActivity) {
                                ((HomeActivity) target).setGoPage("jump_home_task_from_x5");
                            } else {
                                Intent homeIntent = new Intent(target, HomeActivity.class);
                                homeIntent.putExtra("from", "jump_home_task_from_x5");
                                homeIntent.putExtra("local_click_from", "h5");
                                target.startActivity(homeIntent);
                            }
                        } else if ("go_mypage".equals(page)) {
                            if (target instanceof HomeActivity) {
                                ((HomeActivity) target).setGoPage("jump_home_my_from_x5");
                            } else {
                                Intent homeIntent = new Intent(target, HomeActivity.class);
                                homeIntent.putExtra("from", "jump_home_my_from_x5");
                                homeIntent.putExtra("local_click_from", "h5");
                                target.startActivity(homeIntent);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @android.webkit.JavascriptInterface
    public void openAdDialog(final String json) {
        Logger.log("InJavaScriptLocalObj", "openAdDialog json=" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity != null) {
            Logger.log("openAdDialog activity=" + activity);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @android.webkit.JavascriptInterface
    public void loginWithWX() {
        final Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "state" + System.currentTimeMillis();
                    WXApiHolder wx = new WXApiHolder(activity);
                    if (!wx.getApi().sendReq(req)) {
                        Toast toast = ToastFactory.createToast(activity, "打开微信失败，请检查微信是否安装！", android.widget.Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            });
        }
    }


    @android.webkit.JavascriptInterface
    public void touchStar() {
        if (gameEventListener != null) {
            gameEventListener.onGameEvent(2, 0, null, null);
        }
    }

    @android.webkit.JavascriptInterface
    public void gameLose() {
        if (gameEventListener != null) {
            gameEventListener.onGameEvent(3, 0, null, null);
        }
    }

    @android.webkit.JavascriptInterface
    public void gameRestart(String json) {
        Log.i("cchen", "gameRestart "+json);
        if (gameEventListener != null) {
            gameEventListener.onGameEvent(4,0,json,null);
        }
    }

    @android.webkit.JavascriptInterface
    public void forceWatchVideo(String json) {
        Log.i("cchen", "forceWatchVideo "+json);
        if (gameEventListener != null) {
            gameEventListener.onGameEvent(5,0,json,null);
        }
    }

    @android.webkit.JavascriptInterface
    public void toWXShareText(final int scene, final String text) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WXApiHolder wx = new WXApiHolder(activity);
                    WXApiHolder.shareText(scene, activity, text, "分享说明");
                }
            });
        }
    }

    @android.webkit.JavascriptInterface
    public void toWXShareWeb(final int scene, final String title, final String desc, final String targetUrl) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WXApiHolder holder = new WXApiHolder(activity);
                    WXApiHolder.shareWeb(scene, activity, title, desc, targetUrl, null);
                }
            });
        }
    }

    @android.webkit.JavascriptInterface
    public void toWXShareImg(final String imageUrl, final int scene) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        WXApiHolder wx = new WXApiHolder(activity);
                        WXApiHolder.shareImg(scene, activity, imageUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @android.webkit.JavascriptInterface
    public void getNetWorkStatus() {
        if (activityRef == null) {
            Logger.log("backPage normalActivity null");
            return;
        }
        Activity activity = activityRef.get();
        if (activity != null) {
            evaluateJs("window.isClickDetermine('" + NetworkUtil.isNetworkAvailable(activity) + "');");
        }
    }
    @android.webkit.JavascriptInterface
    public void refreshAccountStatus() {
        Logger.log("InJavaScriptLocalObj", "refreshAccountStatus");
        UserInfoManager.getInstance().refreshAccountInfo();
    }

    @android.webkit.JavascriptInterface
    public void closePage() {
        if (activityRef != null) {
            Activity target = activityRef.get();
            if (target != null) {
                target.finish();
            }
        }
    }

    @android.webkit.JavascriptInterface
    public void backPage() {
        Logger.log("backPage");
        if (activityRef == null) {
            Logger.log("backPage normalActivity null");
        } else {
            final Activity target = activityRef.get();
            if (target != null) {
                target.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) {
                            return;
                        }
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            JsBridge.this.closePage();
                        }
                    }
                });
            }
        }
    }

    @android.webkit.JavascriptInterface
    public boolean canBack() {
        final Activity activity = activityRef.get();
        if (webView != null && activity != null) {
            // Called on the JavaBridge thread: the WebView is asked on the UI thread.
            FutureTask<Boolean> canGoBack = new FutureTask<>(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return webView.canGoBack();
                }
            });
            activity.runOnUiThread(canGoBack);
            try {
                // get() blocks this bridge thread until the UI thread has run the task. Any
                // failure, interruption included, answers false, as does a missing WebView or
                // activity.
                return canGoBack.get();
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @android.webkit.JavascriptInterface
    public void openRewardVideoAd2(final String json) {
        if (activityRef == null) {
            return;
        }
        Activity target = activityRef.get();
        if (target != null) {
            target.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        jsonObj.optInt("game_id",0);
                        jsonObj.optString("ad_type", "tt");
                        Logger.log("InJavaScriptLocalObj", "openRewardVideoAd2 ad_slot_id= "+" payload="+json);

                        final HashMap<String, String> params = EventParams.buildParams(null,null,null,null,null);
                        EventTracker.trackEvent("b_click_look_video_H5",params);
                        setOnRewardAdListener();
                        AdManager.getInstance().showRewardVideo(rewardListener, false, json, "game");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @android.webkit.JavascriptInterface
    public void setResumePauseListener(int listener) {
        Logger.log("InJavaScriptLocalObj", "setResumePauseListener listener=" + listener);
        resumePauseEnabled = listener != 0;
    }

    @android.webkit.JavascriptInterface
    public void setProgress(final int progress) {
        if (activityRef == null) {
            return;
        }
        Activity target = activityRef.get();
        if (target != null) {
            target.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onRefreshProgressState(progress);
                    }
                }
            });
        }
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setGameEventListener(GameEventListener listener) {
        this.gameEventListener = listener;
    }

    /**
     * Created once by setOnRewardAdListener and reused for every later reward video.
     */
    private AdManager.AdCallback rewardListener;

    @android.webkit.JavascriptInterface
    public void setOnRewardAdListener() {
        Logger.log("InJavaScriptLocalObj", "setOnRewardAdListener");
        if (rewardListener == null) {
            rewardListener = new AdManager.AdCallback() {
                @Override
                public void onAdShow(String adType) {

                }

                @Override
                public void onReward(String adType) {
                    evaluateJs("window.WatchAwardedVideoSuccessed('" + adType + "');");
                }

                @Override
                public void onClose(String adType, boolean reward) {
                    evaluateJs("window.WatchAwardedVideoClosed('" + adType + "');");
                }

                @Override
                public void onError(String adType) {
                    evaluateJs("window.WatchAwardedVideoFailed('" + adType + "');");
                }
            };
        }
    }

    public static String buildTryCatchJs(String depJs) {
        // Wraps a statement so a script error is logged to the console instead of propagating. For
        // example, a(); becomes javascript:try{a();}catch(e){console.warn(e)}.
        Logger.log("InJavaScriptLocalObj", "buildTryCatchInjectJS js=" + depJs);
        return "javascript:try{" + depJs + "}catch(e){console.warn(e)}";
    }

    private void evaluateJs(final String  js) {
        // Can be called from any thread because it posts to the UI thread, where the WebView is
        // used. It does nothing if the activity or WebView is gone.
        Logger.log("InJavaScriptLocalObj", "webviewLoadJs js=" + js);
        if (activityRef == null) {
            return;
        }
        Activity target = activityRef.get();
        if (target != null) {
            target.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(webView != null) {
                        String tryJs = buildTryCatchJs(js);
                        Logger.log("InJavaScriptLocalObj","webviewLoadJs tryJs js=" + js);
                        // From KitKat on, the script's result is received and logged; older
                        // versions run it through loadUrl with no result.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(tryJs, new ValueCallback() {
                                @Override
                                public void onReceiveValue(Object responseJson) {
                                    logResponse((String) responseJson);
                                }
                                public void logResponse(String responseJson) {
                                    Logger.log("InJavaScriptLocalObj","webviewLoadJs responseJson =" + responseJson);
                                }
                            });
                        } else {
                            webView.loadUrl(tryJs);
                        }
                    }
                }
            });
        }
    }

    @android.webkit.JavascriptInterface
    public void setVibrator(int duration) {
        Logger.log("InJavaScriptLocalObj", "setVibrator pause=" + vibratorPaused + " duration " + duration);
        this.vibrateDuration = duration;
        if (duration > 0 && !vibratorPaused) {
            if (activityRef == null) {
                return;
            }
            Activity target = activityRef.get();
            if (target instanceof HomeActivity) {
                if (((HomeActivity) target).viewPager.getCurrentItem() != ((HomeActivity) target).bottomNavigationView.getIndexByKey("key_game_page")) {
                    return;
                }
            }
            if (target != null) {
                if (vibrator == null) {
                    vibrator = (Vibrator) target.getSystemService(android.content.Context.VIBRATOR_SERVICE);
                }
                if (vibrator != null) {
                    vibrator.vibrate(duration);
                }
            }
        }
    }

    @android.webkit.JavascriptInterface
    public void cancelVibrator() {
        if (vibrator != null) {
            vibratorPaused = true;
            vibrator.cancel();
        }
    }

    @android.webkit.JavascriptInterface
    public void statistics(String json) {
        Logger.log("InJavaScriptLocalObj", "statistics json=" + json);
        try {
            JSONObject jsonObj = new JSONObject(json);
            String event = jsonObj.optString("event_name");
            jsonObj.optBoolean("need_td_upload");
            JSONObject param = jsonObj.optJSONObject("param");
            HashMap<String, String> eventParam = new HashMap<>();
            if (param != null) {
                for (Iterator<String> iterator = param.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    String value = param.getString(key);
                    eventParam.put(key, value);
                }
            }
            EventTracker.trackEvent(event, eventParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @android.webkit.JavascriptInterface
    public void showToast(final String content, final boolean isLong) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Called on the JavaBridge thread: the toast is made on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast != null) {
                        toast.cancel();
                    }
                    int length = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                    toast = ToastFactory.createToast(activity, content, length);
                    toast.show();
                } catch (Exception e) {
                }
            }
        });
    }


    @android.webkit.JavascriptInterface
    public int setGamePass(boolean pass, int timeSucc) {
        Log.i("InJavaScriptLocalObj", "setGamePass pass="+pass);
        // Only logs the mobile_data system setting, which reads as 1 when it is absent.
        Logger.log("InJavaScriptLocalObj", "setGamePass mobile_data=" + Settings.Secure.getInt(GameApplication.getHostContext().getContentResolver(),"mobile_data",1));
        UserInfoManager.getInstance().setRewardReady(true);
        int level = UserInfoManager.getInstance().getCurrentLevel();
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(GameApplication.getHostContext());
        if (!networkAvailable) {
            evaluateJs("window.awardViewClose('" + UserInfoManager.getInstance().getCurrentLevel() + "');");
            ToastUtil.show(GameApplication.getApplication(), "网络异常，请检查您的网络");
            if (activityRef.get() instanceof HomeActivity){
                ((HomeActivity) activityRef.get()).showDialog();
            }
        } else {
            Logger.log("InJavaScriptLocalObj","getGameLevelRewardData>>>>1 ");
            level += 1;
            if (GameApplication.navigation != null && GameApplication.navigation.getData()!=null){
                GameApplication.navigation.getData().setCurrent_level(level);
            }
            long time = System.currentTimeMillis();
            // Seconds since the level started minus the paused time. For example, a start 95000 ms
            // ago with 5000 ms paused gives 90. The b_level_duration event below reports this
            // value online and the caller's value offline.
            timeSucc = (int) ((time - UserInfoManager.levelStartTime - UserInfoManager.pausedTime) / 1000);
            Log.i("InJavaScriptLocalObj",timeSucc+ " getGameLevelRewardData>>>>1 onGameEventListener "+gameEventListener);
            if (gameEventListener != null) {
                gameEventListener.onGameEvent(1,timeSucc,null,null);
            }
            HashMap<String, String> eventParamsPass = EventParams.buildParams(null, null, null, null, null);
            EventTracker.trackEvent("b_game_pass", eventParamsPass);
        }
        HashMap<String, String> eventParams = EventParams.buildParams(null, null, null, null, null);
        eventParams.put("duration", String.valueOf(timeSucc));
        EventTracker.trackEvent("b_level_duration", eventParams);
        return level;
    }

    @android.webkit.JavascriptInterface
    public int getGameCurrentLevel() {
        Logger.log("InJavaScriptLocalObj","getGameCurrentLevel>>>>AccountInfoUtil.instance().getCurrentLevel() " + UserInfoManager.getInstance().getCurrentLevel());
        return UserInfoManager.getInstance().getCurrentLevel();
    }



    @android.webkit.JavascriptInterface
    public void setInterceptorBack(boolean listener) {
        Logger.log("InJavaScriptLocalObj", "setInterceptorBack listener=" + listener);
        interceptBack = listener;
    }

    @android.webkit.JavascriptInterface
    public void setShowBackDialog(String json) {
        try {
            JSONObject object = new JSONObject(json);
            showBackDialog = object.optBoolean("isShow",false);
            title = object.optString("title","");
            msg = object.optString("msg","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹窗
     */
    @android.webkit.JavascriptInterface
    public void showBackDialog(String json) {
        // Builds the dialog from title, msg, determine and cancel. Title and cancel are rendered
        // as HTML, while msg and determine are plain text. Either button closes the dialog and
        // reports the choice to window.isClickDetermine as 'true' or 'false'. Invalid JSON shows
        // nothing.
        if (activityRef == null) {
            return;
        }
        Activity target = activityRef.get();
        if (target != null) {
            // Called on the JavaBridge thread: the dialog is built on the UI thread.
            target.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(json);
                        String title = object.optString("title", "");
                        String msg = object.optString("msg", "");
                        String determine = object.optString("determine");
                        String cancel = object.optString("cancel");
                        Dialog customDialog = new Dialog(activityRef.get(), R.style.BaseDialog);
                        customDialog.setContentView(R.layout.dialog_new_game);
                        TextView titleTV = customDialog.findViewById(R.id.tv_title);
                        titleTV.setText(Html.fromHtml(title));
                        TextView msgTV = customDialog.findViewById(R.id.tv_msg);
                        msgTV.setText(msg);
                        TextView closeTV = customDialog.findViewById(R.id.btn_close);
                        closeTV.setText(Html.fromHtml(cancel));
                        closeTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.cancel();
                                evaluateJs("window.isClickDetermine('false');");
                            }
                        });
                        Button determineTV = customDialog.findViewById(R.id.btn_ok);
                        determineTV.setText(determine);
                        determineTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.cancel();
                                evaluateJs("window.isClickDetermine('true');");
                            }
                        });
                        customDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void setUserInfoListener(UserInfoListener listener) {
        this.userInfoListener = listener;
    }

    @android.webkit.JavascriptInterface
    public void registerUserInfoListener() {
        Logger.log("InJavaScriptLocalObj", "registerUserInfoListener");
        userInfoRegistered = true;
        if (userInfoListener != null) {
            userInfoListener.registerUserInfoListener();
        }
    }

    @android.webkit.JavascriptInterface
    public void unRegisterUserInfoListener() {
        Logger.log("InJavaScriptLocalObj", "registerUserInfoListener");
        userInfoRegistered = false;
        if (userInfoListener != null) {
            userInfoListener.unRegisterUserInfoListener();
        }
    }

    @android.webkit.JavascriptInterface
    public void startMQ(String json) {
        // The JSON argument is ignored; the launcher's own appKey is used instead.
        CustomerServiceLauncher.startCustomerService(CustomerServiceLauncher.appKey);
    }

    @android.webkit.JavascriptInterface
    public String getAppName() {
        // Returns a fixed literal rather than reading anything from the context.
        return "c.l.ds";
    }

    /**
     * Receives setProgress values on the UI thread.
     */
    public interface ProgressListener {
        void onRefreshProgressState(int index);
    }

    /**
     * Receives the numbered game events listed at touchStar. timeSucc is filled only for event 1,
     * and the other events pass 0.
     */
    public interface GameEventListener {
        void onGameEvent(int event, int timeSucc, String json, String extra);
    }
}

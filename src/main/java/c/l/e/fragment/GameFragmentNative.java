/*
 * Hosts an HTML game loaded from the app's assets in an X5 web view and connects it to native code
 * through a JsBridge exposed to the page as "JSObj". The bridge calls back into onGameEvent and
 * onRefreshProgressState, and the fragment answers with reward panels, star animations, reward
 * videos and JavaScript calls made through evaluateJs. The panel, request, dialog and resume flow
 * share the pendingRemoval flag: a reward request sets it, and the next onResume removes the red
 * pack window and clears it. Visibility changes and lifecycle callbacks keep the static level
 * timers in UserInfoManager (levelStartTime, pausedAt, pausedTime) and pause or resume the page
 * and vibration. onCreateView must run first, because it creates the web view, the bridge and the
 * prompt views that the other methods use.
 */
package c.l.e.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import c.l.e.GameApplication;
import c.l.e.PersonalInfoActivity;
import c.l.e.R;
import c.l.e.ad.AdAppDialogActivity;
import c.l.e.entry.LevelReward;
import c.l.e.entry.NavigationConfig;
import c.l.e.utils.ChineseNumToArabicNumUtil;
import c.l.e.x5Webview.X5BaseWebView;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import app.reward.AdDialogUtils;
import app.reward.AdManager;
import app.reward.ClickGuard;
import app.reward.EventTracker;
import reward.FrameAnimator;
import app.reward.GuideDialog;
import app.reward.JsBridge;
import app.reward.Logger;
import app.reward.RedRequestUtil;
import app.reward.ScreenUtils;
import app.reward.SharedPrefsUtils;
import app.reward.ToastUtil;
import app.reward.UserInfoManager;

/**
 * Takes clicks from the withdraw button and the two prompt views, game events from the bridge, and
 * page load progress from the bridge.
 */
public class GameFragmentNative extends BaseFragment implements View.OnClickListener, JsBridge.GameEventListener, JsBridge.ProgressListener {
    /**
     * Progress overlay shown above the web view while the page loads; onRefreshProgressState
     * detaches it once progress reaches 100.
     */
    private View loadingView;
    /**
     * Panel added directly to the activity's WindowManager, not to the fragment's layout, so it is
     * not removed with the fragment's views; removeRedPackView takes it off the window.
     */
    private ViewGroup redPackView;
    /**
     * Container that holds the web view and, until loading finishes, the loading overlay.
     */
    private ViewGroup webViewParent;
    /**
     * The bridge the page calls through "JSObj"; also stored in jsBridge so both fields refer to
     * one instance.
     */
    private JsBridge gameBridge;
    private ProgressBar loadingProgressBar = null;
    /**
     * Replaced by a new ImageView on every star event, so it only refers to the most recent star.
     */
    private ImageView touchStarView;
    /**
     * Prompt shown once by showFirstFiveTip; clicking it, its background or the withdraw button
     * hides it and opens PersonalInfoActivity.
     */
    private RelativeLayout popFiveLayout;
    private View popFiveBg;
    private TextView popFiveTips;
    /**
     * One animation object built in initAnimation and reused each time the prompt is shown.
     */
    private TranslateAnimation popAnimation;


    /**
     * Gives other code access to the bridge created in onCreateView; returns null before the view
     * exists.
     */
    public JsBridge getGameBridge() {
        return gameBridge;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_native_game_layout, container, false);
        // Must run before the bridge is built, because it creates webView, which the JsBridge
        // constructor and addJavascriptInterface use.
        initWebView(rootView);
        gameBridge = new JsBridge(getActivity(), webView);
        jsBridge = gameBridge;
        // The fragment registers itself for both progress and game-event callbacks, so
        // onRefreshProgressState and onGameEvent are driven by the page.
        gameBridge.setProgressListener(this);
        gameBridge.setGameEventListener(this);
        // The page's scripts reach the bridge under the name "JSObj", so the name must match what
        // the game's JavaScript calls.
        webView.addJavascriptInterface(gameBridge, "JSObj");
        // Settings are applied before loadUrl below, so the first load of the page already runs
        // with JavaScript and storage enabled.
        configWebSettings();
        titleView = rootView.findViewById(R.id.title_bar_first);
        withdrawView = rootView.findViewById(R.id.withdraw);
        withdrawView.setOnClickListener(this);
        titleView.setVisibility(View.VISIBLE);
        // Refreshes the title bar and bottom icons 500 ms after creation; bottomView is
        // null-checked because it comes from a layout lookup in initWebView.
        titleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleView.refresh();
                if (bottomView != null) {
                    bottomView.refreshIcons();
                }
            }
        }, 500);
        // Loads the bundled game page; its load progress comes back through the bridge to
        // onRefreshProgressState.
        webView.loadUrl("file:///android_asset/game/index.html");
        // Resets the timers 4000 ms after creation. Until then pausedAt and pausedTime keep
        // whatever values they held before.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetTimers();
            }
        }, 4000);
        // The prompt views are looked up here and used later by showFirstFiveTip and onClick,
        // which therefore depend on onCreateView having run.
        popFiveLayout = rootView.findViewById(R.id.pop_five);
        popFiveBg = rootView.findViewById(R.id.pop_five_bg);
        popFiveTips = rootView.findViewById(R.id.pop_five_tips);
        popFiveLayout.setOnClickListener(this);
        popFiveBg.setOnClickListener(this);
        initAnimation();
        return rootView;
    }

    /**
     * Builds the prompt's swing animation once; showFirstFiveTip starts it and onClick clears it.
     */
    private void initAnimation() {
        // Shifts 25 px left and back. With REVERSE and an INFINITE repeat count it swings without
        // end until clearAnimation is called in onClick.
        popAnimation = new TranslateAnimation
                (0, -25, 0, 0);
        // Each 500 ms leg slows toward its end; one full left-and-back swing therefore takes 1000
        // ms.
        popAnimation.setInterpolator(new DecelerateInterpolator());
        popAnimation.setDuration(500);
        popAnimation.setRepeatCount(Animation.INFINITE);
        popAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Shows the level-pass panel for the event posted by onGameEvent. On level 1 it plays 20
     * frames and waits for a tap to request the reward; on other levels it plays 38 frames,
     * requests the reward by itself at frame 34, and removes the panel 2000 ms after the frames
     * end. Nothing happens when the fragment has no view or activity.
     */
    private void showRedPackView(final int passSeconds) {
        final View rootView = getView();
        final FragmentActivity activity = getActivity();
        if (rootView != null && activity != null) {
            WindowManager windowManager = activity.getWindowManager();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
            // A panel-type window has to sit on an existing window, so it borrows the activity's
            // decor view token.
            layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
            layoutParams.gravity = Gravity.CENTER;
            // Any earlier panel still on the window is removed first, so at most one panel from
            // this fragment is attached at a time.
            if (redPackView != null && redPackView.isAttachedToWindow()) {
                windowManager.removeView(redPackView);
            }
            // The current level is read again at each later branch, so layout, frames, tap
            // handling and end behaviour all follow the level stored in UserInfoManager at each
            // read.
            if (UserInfoManager.getInstance().getCurrentLevel() == 1) {
                redPackView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.level_pass_red_pack, null);
            } else {
                redPackView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.level_pass_red_pack_simple, null);
            }
            windowManager.addView(redPackView, layoutParams);
            ImageView imageView = redPackView.findViewById(R.id.img_level_pass);

            // Slides the image up from one screen height below its place to its final position
            // over 300 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    imageView,//作用在view上的View
                    "translationY",//作用的view的动画属性
                    ScreenUtils.getScreenHeight(activity), 0);//初始化数值
            animator.setDuration(300);
            animator.start();
            // Frame names use a two-digit index: i = 3 gives the suffix "03" and i = 12 gives
            // "12"; getIdentifier returns 0 for a name that has no drawable.
            int[] drawables;
            if (UserInfoManager.getInstance().getCurrentLevel() == 1) {
                drawables = new int[20];
                for (int i = 0; i < 20; i++) {
                    String prefix = "";
                    if (i < 10) {
                        prefix = "0";
                    }
                    drawables[i] = getResources().getIdentifier("bg_xyhb_" + prefix + i, "drawable", GameApplication.getApplication().getPackageName());
                }
            } else {
                drawables = new int[38];
                for (int i = 0; i < 38; i++) {
                    String prefix = "";
                    if (i < 10) {
                        prefix = "0";
                    }
                    drawables[i] = getResources().getIdentifier("hb_" + prefix + i, "drawable", GameApplication.getApplication().getPackageName());
                }
            }
            // Only the level 1 panel takes a tap; ClickGuard.isFastClick filters repeated taps so
            // a quick double tap does not send two requests.
            if (UserInfoManager.getInstance().getCurrentLevel() == 1) {
                redPackView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickGuard.isFastClick()) {
                            requestGamePass(true, passSeconds);
                        }
                    }
                });
            }
            FrameAnimator frameAnimator;
            if (UserInfoManager.getInstance().getCurrentLevel() == 1) {
                frameAnimator = new FrameAnimator(imageView, drawables, 40, true);
            } else {
                frameAnimator = new FrameAnimator(imageView, drawables, 40, false);
            }
            frameAnimator.setAnimationListener(new FrameAnimator.AnimationListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationPlayAt(int index) {
                    Log.i("cchen", "onAnimationPlayAt " + index);
                    // Outside level 1 the request fires when frame 34 of frames 0 to 37 plays,
                    // before the sequence ends and without any tap.
                    if (UserInfoManager.getInstance().getCurrentLevel() != 1) {
                        if (index == 34) {
                            requestGamePass(true, passSeconds);
                        }
                    }
                }

                @Override
                public void onAnimationEnd() {
                    // The level 1 panel stays up after its frames end; it is removed through
                    // pendingRemoval in a later onResume.
                    if (UserInfoManager.getInstance().getCurrentLevel() == 1) {
                        return;
                    }
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeRedPackView();
                        }
                    }, 2000);
                }

                @Override
                public void onAnimationRepeat() {

                }
            });
        }
    }

    /**
     * awardPrecision is sent as 1 or 0, alongside the stored current level and the seconds the game
     * reports for the pass.
     */
    private void requestGamePass(final boolean awardPrecision, int passSeconds) {
        // Without an activity no request is sent, and pendingRemoval stays unchanged.
        if (getActivity() == null) return;
        AdDialogUtils.getInstance().getGameLevelRewardData(awardPrecision ? 1 : 0, UserInfoManager.getInstance().getCurrentLevel(), passSeconds, "setGamePass", getActivity(), new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleReward((LevelReward) o);
            }

            @Override
            public void onError(ApiException e) {
                Logger.debug("cyh", ">>> getGameLevelRewardData " + e);
                // On failure the flag is set and onResume is called directly, which removes the
                // panel and reruns the resume refresh at once.
                pendingRemoval = true;
                onResume();
            }

            public void handleReward(LevelReward levelReward) {
                // On success the panel is not removed here; it stays until the next onResume sees
                // pendingRemoval.
                pendingRemoval = true;
                if (bottomView != null) {
                    bottomView.updateInfo(levelReward, true);
                }
                // Level 1 opens the dialog with true and other levels with false; when the stored
                // level is 0 no ad is preloaded and no dialog opens.
                if (UserInfoManager.getInstance().getCurrentLevel() == 1) {
                    AdManager.getInstance().loadFeedAd();
                    AdAppDialogActivity.startAdDialogActivity(getActivity(), levelReward.getStrMessageInfo(), true, AdDialogUtils.adTypeFour, levelReward.getCash(), levelReward.getCoin());
                } else if (UserInfoManager.getInstance().getCurrentLevel() != 0) {
                    AdManager.getInstance().loadFeedAd();
                    AdAppDialogActivity.startAdDialogActivity(getActivity(), levelReward.getStrMessageInfo(), false, AdDialogUtils.adTypeFour, levelReward.getCash(), levelReward.getCoin());
                }
            }
        });
    }

    /**
     * Plays a reward video and reports the outcome to the page. For type "levelrelive" a completed
     * video calls GameRelive and a skipped one calls GameStartAgain and shows a toast, with no
     * WatchAwardedVideoClosed call. Other types call WatchAwardedVideoClosed whether or not the
     * video completed. The server report goes out only for completed videos.
     */
    private void watchRewardVideo(final String type, String slot) {
        if (getActivity() == null) return;
        AdManager.getInstance().showRewardVideo(new AdManager.AdCallback() {
            @Override
            public void onAdShow(String currentInfo) {

            }

            @Override
            public void onError(String currentInfo) {
                // The info text is placed inside single quotes in the script, so the page receives
                // it as a string argument.
                evaluateJs("window.WatchAwardedVideoFailed('" + currentInfo + "');");
            }

            @Override
            public void onReward(String currentInfo) {

            }

            @Override
            public void onClose(String currentInfo, boolean isComplete) {
                if (isComplete) {
                    if (type.equals("levelrelive")) {
                        evaluateJs("window.GameRelive();");
                    }
                    // Sent before the page is told the video closed, and only when the video
                    // completed.
                    AdDialogUtils.reportWatchVideo(GlobalConfig.getInstance().getDeviceId(), type, false, null);
                    evaluateJs("window.WatchAwardedVideoClosed('" + type + "');");
                } else {
                    if (type.equals("levelrelive")) {
                        evaluateJs("window.GameStartAgain();");
                        ToastUtil.show(GameApplication.getApplication(), "跳过视频，复活失败");
                    } else {
                        evaluateJs("window.WatchAwardedVideoClosed('" + type + "');");
                    }
                }
            }
        }, false, slot, "game");
    }

    /**
     * Creates the web view in code and places it in web_view_parent with the loading overlay above
     * it, then fills the notice flipper. The bottom view is looked up before the notice check, so
     * it is set even when there are no notices.
     */
    private void initWebView(View rootView) {
        webView = new X5BaseWebView(getContext(), null);
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Each override only calls the superclass; load progress reaches the overlay through the
        // bridge instead of onProgressChanged.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webViewParent = rootView.findViewById(R.id.web_view_parent);
        webViewParent.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, null);
        loadingProgressBar = loadingView.findViewById(R.id.progress_bar);
        // A maximum of 100 matches the state == 100 test in onRefreshProgressState that removes
        // the overlay.
        loadingProgressBar.setMax(100);
        loadingProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_color));
        // Added after the web view, so it is drawn on top of it until removed.
        webViewParent.addView(loadingView);
        bottomView = rootView.findViewById(R.id.native_game_bottom);
        NavigationConfig navigationConfig = GameApplication.navigation;
        // With no notices, the method returns before the flipper is made visible, so it keeps the
        // visibility set in the layout.
        if (navigationConfig == null || navigationConfig.getData() == null || navigationConfig.getData().getNotice() == null || navigationConfig.getData().getNotice().size() == 0) {
            return;
        }
        ViewFlipper flipper = rootView.findViewById(R.id.filpper_text);
        flipper.setVisibility(View.VISIBLE);
        // One flipper item per notice entry; the tips text gets one space on each side so it
        // stands apart from the name and amount.
        for (int i = 0; i < navigationConfig.getData().getNotice().size(); i++) {
            View flipperItem = LayoutInflater.from(getContext()).inflate(R.layout.flipper_item_view, null);
            TextView textViewName = flipperItem.findViewById(R.id.name);
            TextView textViewTips = flipperItem.findViewById(R.id.tips);
            TextView textViewMoney = flipperItem.findViewById(R.id.money);
            textViewName.setText(navigationConfig.getData().getNotice().get(i).getName());
            textViewTips.setText(" " + navigationConfig.getData().getNotice().get(i).getTips() + " ");
            textViewMoney.setText(navigationConfig.getData().getNotice().get(i).getMoney());
            flipper.addView(flipperItem);
        }
    }

    private void configWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no practical size limit on the application cache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
    }

    /**
     * Takes the panel off the window only when it is attached and an activity exists; any
     * exception from removeView is caught and printed. The field keeps its reference afterward, so
     * a later call finds it detached and does nothing.
     */
    private void removeRedPackView() {
        if (redPackView != null && redPackView.isAttachedToWindow()) {
            try {
                if (getActivity() != null) {
                    getActivity().getWindowManager().removeView(redPackView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every change of the visibility hint is passed on to handleVisibility; the null checks there
     * and in evaluateJs cover calls that arrive before onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("GameFragmentNativeTag", "setUserVisibleHint isVisibleToUser= " + isVisibleToUser);
        handleVisibility(isVisibleToUser);
    }

    /**
     * Showing tells the page to resume, adds the hidden time to pausedTime, refreshes account and
     * views, and restarts vibration. Hiding tells the page to pause and records pausedAt.
     */
    private void handleVisibility(boolean visibility) {
        if (visibility) {
            evaluateJs("window.onResume()");
            // Both flags must be true; both are cleared so the page gets awardViewClose only once
            // per reward. resetTimers then zeroes pausedAt, so the pause-time check just below
            // adds nothing in that case.
            if (UserInfoManager.getInstance().isRewardReady() && UserInfoManager.getInstance().rewardDialogShown) {
                UserInfoManager.getInstance().rewardDialogShown = false;
                UserInfoManager.getInstance().setRewardReady(false);
                evaluateJs("window.awardViewClose('" + UserInfoManager.getInstance().getCurrentLevel() + "');");
                resetTimers();
            }
            if (UserInfoManager.pausedAt != 0) {
                // pausedAt holds the moment the page was last hidden, and 0 means no hide is
                // recorded. For example, hidden at 10000 ms and shown at 25000 ms adds 15000 to
                // pausedTime.
                UserInfoManager.pausedTime += System.currentTimeMillis() - UserInfoManager.pausedAt;
            }
            UserInfoManager.getInstance().refreshAccountInfo();
            if (titleView != null) {
                titleView.refresh();
            }
            if (bottomView != null) {
                bottomView.refreshIcons();
            }
            // Clears the bridge's pause flag and restarts vibration with the duration stored on
            // the bridge.
            if (gameBridge != null) {
                gameBridge.vibratorPaused = false;
                gameBridge.setVibrator(gameBridge.vibrateDuration);
            }
        } else {
            evaluateJs("window.onPause()");
            UserInfoManager.pausedAt = System.currentTimeMillis();
            // When called from setUserVisibleHint(false) the hint is already false, so vibration
            // is cancelled only on the onPause path.
            if (gameBridge != null && getUserVisibleHint()) {
                gameBridge.cancelVibrator();
            }
        }
    }

    /**
     * Sets a new level start and zeroes both pause counters. A zero pausedAt stops the next show
     * from adding elapsed time.
     */
    private void resetTimers() {
        UserInfoManager.levelStartTime = System.currentTimeMillis();
        UserInfoManager.pausedAt = 0L;
        UserInfoManager.pausedTime = 0L;
    }

    /**
     * Counts as hiding only when the bridge has resume/pause handling enabled and the fragment is
     * the one shown, so a hidden page does not record a second pause time.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (gameBridge != null) {
            if (gameBridge.resumePauseEnabled && getUserVisibleHint()) {
                handleVisibility(false);
            }
        }
    }

    /**
     * Resume mirrors onPause and then handles any pending panel removal, so a reward request's
     * panel goes away the next time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("GameFragmentNativeTag", "onResume getUserVisibleHint= " + getUserVisibleHint());
        if (gameBridge != null) {
            if (gameBridge.resumePauseEnabled && getUserVisibleHint()) {
                handleVisibility(true);
            }
        }
        // The flag is used once: the panel is removed and the flag cleared, so later resumes do
        // nothing here until another request sets it.
        if (pendingRemoval) {
            removeRedPackView();
            pendingRemoval = false;
        }
        refreshOnResume();
    }

    /**
     * Runs the one-time guides only when navigation data exists, in the order first-five prompt,
     * scratch guide, shake guide, then opens the coin exchange dialog when shouldShowAward allows
     * and lets the bottom view refresh.
     */
    public void refreshOnResume() {
        UserInfoManager.getInstance().refreshAccountInfo();
        if (GameApplication.navigation != null && GameApplication.navigation.getData() != null) {
            showFirstFiveTip();
            showGuaguakaTip();
            showYaoyaoleTip();
        }
        if (shouldShowAward()) {
            showBonus();
        }
        if (bottomView != null) {
            bottomView.onResume();
        }
    }

    /**
     * Shows the scratch guide at most once: the preference starts true, is set to false before the
     * dialog opens, and the dialog shows only when the current level equals the configured level.
     * Callers must check GameApplication.navigation for null first, as refreshOnResume does.
     */
    public void showGuaguakaTip() {
        NavigationConfig.DataBeanX dataBeanX = GameApplication.navigation.getData();
        if (dataBeanX == null)
            return;
        NavigationConfig.DataBeanX.GameDataBean gameDataBean = dataBeanX.getGame_data();
        if (gameDataBean == null)
            return;
        if (SharedPrefsUtils.getBoolean("file_user_data", "first_guaguaka", true)) {
            if (dataBeanX.getCurrent_level() == gameDataBean.getGuaguaka_level()) {
                SharedPrefsUtils.putBoolean("file_user_data", "first_guaguaka", false);
                new GuideDialog(getContext(), GuideDialog.TYPE_SCRATCH).show();
            }
        }
    }

    /**
     * Same one-time rule as showGuaguakaTip, with its own preference key and level, opening the
     * shake guide.
     */
    public void showYaoyaoleTip() {
        NavigationConfig.DataBeanX dataBeanX = GameApplication.navigation.getData();
        if (dataBeanX == null)
            return;
        NavigationConfig.DataBeanX.GameDataBean gameDataBean = dataBeanX.getGame_data();
        if (gameDataBean == null)
            return;
        if (SharedPrefsUtils.getBoolean("file_user_data", "first_yaoyaole", true)) {
            if (dataBeanX.getCurrent_level() == gameDataBean.getYaoyaole_level()) {
                SharedPrefsUtils.putBoolean("file_user_data", "first_yaoyaole", false);
                new GuideDialog(getContext(), GuideDialog.TYPE_SHAKE).show();
            }
        }
    }

    /**
     * Shows the prompt once for withdraw-eligible users and marks it shown in preferences right
     * away. The text is cleared, then the good_pass string plus the new user level converted by
     * ChineseNumToArabicNumUtil.toChinese is appended, then good_pass_tps with part of it in red.
     */
    public void showFirstFiveTip() {
        if (UserInfoManager.getInstance().isWithdrawEligible()) {
            if (SharedPrefsUtils.getBoolean("file_user_data", "is_first_five", true)) {
                popFiveLayout.setVisibility(View.VISIBLE);
                popFiveBg.setVisibility(View.VISIBLE);
                popFiveTips.setText("");
                if (popFiveLayout != null && popAnimation != null) {
                    popFiveLayout.startAnimation(popAnimation);
                }
                SpannableString spannableString = new SpannableString(getResources().getString(R.string.good_pass) + ChineseNumToArabicNumUtil.toChinese(UserInfoManager.getInstance().getNewUserLevel()));
                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.good_pass_tps));
                // The red span covers the three characters before the last one: for a 20-character
                // string it spans indices 16 to 18, leaving index 19 uncolored.
                builder.setSpan(span, getResources().getString(R.string.good_pass_tps).length() - 4, getResources().getString(R.string.good_pass_tps).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                popFiveTips.append(spannableString);
                popFiveTips.append(builder);
                SharedPrefsUtils.putBoolean("file_user_data", "is_first_five", false);
            }
        }

    }

    /**
     * Wraps each script with JsBridge.buildTryCatchJs before running it. On API 19 and above it
     * uses evaluateJavascript and logs the returned value; below that it passes the wrapped string
     * to loadUrl. Nothing runs while webView is null.
     */
    @Override
    public void evaluateJs(String js) {
        if (webView != null) {
            final String tryJs = JsBridge.buildTryCatchJs(js);
            Logger.debug("testFragment", "webviewLoadJs tryJs js=" + js + "   className=" + getClass().getName());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(tryJs, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        logResponse(value);
                    }

                    public void logResponse(String responseJson) {
                        Logger.debug("testFragment", "webviewLoadJs responseJson =" + responseJson);
                    }
                });
            } else {
                webView.loadUrl(tryJs);
            }
        }
    }

    /**
     * The panel is removed before the superclass teardown, while getActivity can still return the
     * activity that owns the window.
     */
    @Override
    public void onDestroy() {
        removeRedPackView();
        super.onDestroy();
    }

    /**
     * Set by the reward request callbacks and consumed by onResume, which removes the red pack
     * panel.
     */
    private boolean pendingRemoval;

    /**
     * Called by the bridge with a value from 0 to 100. The overlay stays visible while loading; at
     * 100 the container is shown and the overlay detached.
     */
    @Override
    public void onRefreshProgressState(int state) {
        loadingProgressBar.setProgress(state);
        loadingView.setVisibility(View.VISIBLE);
        if (state == 100) {
            webViewParent.setVisibility(View.VISIBLE);
            webViewParent.removeView(loadingView);
        }
    }

    /**
     * Decides whether refreshOnResume opens the coin exchange dialog: balance 500 with max 300
     * gives true, balance 200 gives false, and balance 0 with max 0 gives false.
     */
    private boolean shouldShowAward() {
        // A zero coin balance never qualifies. Otherwise the balance must be at least the max coin.
        return UserInfoManager.getInstance().getCoinBalance() >= UserInfoManager.getInstance().getMaxCoin() && UserInfoManager.getInstance().getCoinBalance() != 0;
    }

    private void showBonus() {
        RedRequestUtil.showCoinExchangeDialog(getContext());
    }

    /**
     * All three ids share one path: the event is tracked only for eligible users, the prompt is
     * hidden and its animation stopped even when the withdraw button was the one clicked, and
     * PersonalInfoActivity opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_five_bg:
            case R.id.pop_five:
            case R.id.withdraw:
                if (UserInfoManager.getInstance().isWithdrawEligible()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("from", "new_user_guide");
                    EventTracker.trackEvent("b_go_get_cash", map);
                }
                if (popFiveLayout != null) {
                    popFiveLayout.setVisibility(View.GONE);
                }
                if (popFiveBg != null) {
                    popFiveBg.setVisibility(View.GONE);
                }
                if (popFiveLayout != null) {
                    popFiveLayout.clearAnimation();
                }
                startActivity(new Intent().setClass(GameApplication.getApplication(), PersonalInfoActivity.class));
                break;
        }
    }

    /**
     * Updates the bottom view with false, where the level-pass request's success path uses true.
     */
    public void showReward(LevelReward reward) {
        if (bottomView != null) {
            bottomView.updateInfo(reward, false);
        }
    }

    public void refreshBottomView() {
        if (bottomView == null) return;
        bottomView.refreshIcons();
    }

    @Override
    protected String getPageName() {
        return "p_cache_fragment";
    }

    /**
     * Called by the bridge with an event code. Each action is posted to the root view's queue so
     * it runs on the UI thread; event 3 posts an empty task, and codes with no branch do nothing.
     * Nothing runs when the view or activity is gone.
     */
    @Override
    public void onGameEvent(int event, final int passSeconds, final String from, String extra) {
        final View rootView = getView();
        final FragmentActivity activity = getActivity();
        if (rootView == null || activity == null) return;
        if (event == 1) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    showRedPackView(passSeconds);
                }
            });
        } else if (event == 3) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (event == 4) {
            // Timers are reset right away, before the relive video is posted, so the level timing
            // restarts from this moment.
            resetTimers();
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    watchRewardVideo("levelrelive", from);
                }
            });
        } else if (event == 5) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    watchRewardVideo("timeauto", from);
                }
            });
        } else if (event == 2) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A new ImageView is made for every star event and stored in
                        // touchStarView; the final local keeps this event's view for the callbacks
                        // below.
                        final ImageView starView = touchStarView = new ImageView(activity);
                        touchStarView.setScaleType(ImageView.ScaleType.FIT_XY);
                        final RelativeLayout layout = rootView.findViewById(R.id.game_fragment_root);
                        layout.removeView(touchStarView);
                        // Full width, with the height and top margin taken from dimension
                        // resources.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.touch_star_h));
                        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.touch_star_margin_top);
                        layout.addView(touchStarView, params);
                        // Eleven frames with two-digit suffixes "00" to "10": i = 9 gives "09" and
                        // i = 10 gives "10".
                        int[] drawables = new int[11];
                        for (int i = 0; i < 11; i++) {
                            String prefix = "";
                            if (i < 10) {
                                prefix = "0";
                            }
                            drawables[i] = GameApplication.getApplication().getResources().getIdentifier("game_reward_" + prefix + i, "drawable", GameApplication.getApplication().getPackageName());
                        }
                        FrameAnimator frameAnimator = new FrameAnimator(touchStarView, drawables, 40, false);
                        frameAnimator.setAnimationListener(new FrameAnimator.AnimationListener() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationPlayAt(int index) {

                            }

                            @Override
                            public void onAnimationEnd() {
                                // After the frames end the star waits 1000 ms, fades to
                                // transparent over 1000 ms and is then removed; a
                                // ViewPropertyAnimator starts by itself, so no start call is
                                // needed.
                                starView.animate().setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        layout.removeView(starView);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                }).setStartDelay(1000).alpha(0).setDuration(1000);
                            }

                            @Override
                            public void onAnimationRepeat() {

                            }
                        });
                        // Removes the star after 3000 ms if it is still a child of the layout,
                        // whether or not the fade has finished; the index check skips views that
                        // are already removed.
                        layout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (layout.indexOfChild(starView) != -1) {
                                        layout.removeView(starView);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}

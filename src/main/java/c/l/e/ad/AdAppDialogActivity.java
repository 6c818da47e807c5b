/*
 * Reward dialog activity that shows a message, the cash-plus-coin balance, an optional feed ad, a
 * close button and a "go next" button. Each button unlocks after its own 3-second countdown.
 * onCreate reads the extras written by startAdDialogActivity, picks the layout from the A/B group,
 * loads a feed ad and calls initData. Tapping "look video" plays a rewarded video; a rewarded
 * close triggers one of five reward requests chosen by fromType. Each successful request calls
 * initData again, which swaps in a fresh feed ad and restarts the go-next countdown. Closing ends
 * the activity, sometimes after a pass video or after opening the card screen.
 */
package c.l.e.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.l.e.GameApplication;
import c.l.e.R;
import c.l.e.base.AppBoxBaseActivity;
import c.l.e.home.CardMainActivity;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.union.sdk.UnionFeedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.reward.AbTestUtil;
import app.reward.AdDialogUtils;
import app.reward.AdManager;
import app.reward.ClickGuard;
import app.reward.EventParams;
import app.reward.EventTracker;
import app.reward.Logger;
import app.reward.RedRequestUtil;
import app.reward.ToastUtil;
import app.reward.UserInfoManager;

public class AdAppDialogActivity extends AppBoxBaseActivity implements View.OnClickListener {

    public static final String JUMP_HOME_GGK_FROM_DIALOG = "jump_home_ggk_from_dialog";

    private TextView descText;
    private TextView coinTitle;
    private TextView backTimerView;
    private TextView balanceView;
    private String TAG = "AdAppDialogActivity";
    private LinearLayout adContainer;
    private ImageView maskImage;
    private ImageView imgType;
    public Button lookVideo;
    private ImageView imgRun;
    private Button goDetailButton;
    public TextView goNext;
    private UnionFeedAd feedAd;
    private int screenWidth;
    private int screenHeight;
    private int dialogWidth;

    /**
     * Message code for the go-next countdown, used both when posting the countdown messages and
     * when onClick removes the pending ones.
     */
    private int countdownWhat = 2;
    private static float widthRatio = 0.79f;
    /**
     * Share of screen height stored in adHeight; for example, a 2000 px tall screen gives 2000 *
     * 0.37 = 740 px.
     */
    private static float heightRatio = 0.37f;
    private int adHeight;

    /**
     * Source of the dialog, from the "from" extra (0 when absent); it selects the reward request
     * after a video and the behaviour of the close buttons.
     */
    private int fromType;
    /**
     * Only passed to the card reward request; it is null when the six-argument start overload was
     * used.
     */
    private String cardNum;
    /**
     * Together with coin this makes up the shown balance; initData overwrites both with each
     * server reply.
     */
    private double cash;
    private long coin;

    @Override
    public HashMap<String, String> getPageParams() {
        // Reads the intent itself rather than relying on the value onCreate sets, so the page
        // parameter does not depend on call order; a missing extra reports "0".
        if (getIntent() != null) {
            fromType = getIntent().getIntExtra("from", 0);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("local_click_from", fromType + "");
        return params;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Leaves a 60 px total margin for the ad container; for example, a 1080 px wide screen
        // gives a 1020 px wide container.
        dialogWidth = screenWidth - 60;
        adHeight = (int) (screenHeight * heightRatio);

        String strMessage = getIntent().getStringExtra("strMessageInfo");
        boolean isLookVideo = getIntent().getBooleanExtra("isLookVideo", false);
        fromType = getIntent().getIntExtra("from", 0);
        cardNum = getIntent().getStringExtra("card_num");
        cash = getIntent().getDoubleExtra("cash", 0);
        coin = getIntent().getLongExtra("coin", 0);

        // Group "B" gets the no-ad layout, and missing navigation data falls back to the ad
        // layout. The feed-ad steps below run only while ad_view is visible, so this choice
        // decides whether feed ads are loaded at all.
        if (GameApplication.navigation != null && GameApplication.navigation.getData() != null) {
            Logger.debug(TAG, " navigation ad_group " + GameApplication.navigation.getData().getAd_group());
            if (AbTestUtil.isEqual("B", GameApplication.navigation.getData().getAd_group())) {
                setContentView(R.layout.ad_dialog_activity_no_ad);
            } else {
                setContentView(R.layout.ad_dialog_activity);
            }
        }else{
            setContentView(R.layout.ad_dialog_activity);
        }

        imgType = findViewById(R.id.img_type);
        imgRun = findViewById(R.id.img_run);
        descText = findViewById(R.id.desc);
        coinTitle = findViewById(R.id.coin_title);
        goDetailButton = findViewById(R.id.go_detail);
        lookVideo = findViewById(R.id.look_video);
        goNext = findViewById(R.id.go_next);

        // Started before the ad and data setup so that the close button stays unclickable for the
        // first 3 seconds from creation.
        startCountdown();

        adContainer = findViewById(R.id.ad_view);
        maskImage = findViewById(R.id.mask_img);
        // One params object, fixed to the container width and centred, is applied to both views so
        // the mask lies exactly over the ad area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adContainer.setLayoutParams(layoutParams);
        maskImage.setLayoutParams(layoutParams);

        //设置旋转动画
        Animation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // 这个方法设置动画结束之后的状态是否是动画开始时的状态，默认值是false，即回到开始状态,true则保持动画结束时的状态
        rotateAnim.setFillAfter(true);

        // 设置动画执行的时间
        rotateAnim.setDuration(2000L);

        // 设置动画重复执行的次数,INFINITE表示无限
        rotateAnim.setRepeatCount(Animation.INFINITE);

        // 设置动画的运行的模式,这里设置的是线性模式
        rotateAnim.setInterpolator(new LinearInterpolator());
        // The spinner keeps rotating until onDestroy clears the animation.
        imgRun.startAnimation(rotateAnim);

        if(adContainer.getVisibility() == View.VISIBLE) {
            feedAd = AdManager.getInstance().loadFeedAd();
            // The detail button is registered as the ad's click view, so taps on it are handled as
            // ad clicks.
            List<View> clickViews = new ArrayList<View>();
            clickViews.add(goDetailButton);
            if (feedAd != null) {
                adContainer.removeAllViews();
                feedAd.setClickViews(clickViews);
                if (feedAd.getView() != null) {
                    // A View can have only one parent, and addView throws IllegalStateException
                    // otherwise, so a recycled ad view is first detached from wherever it was
                    // shown before.
                    if (feedAd.getView().getParent() != null) {
                        ((ViewGroup) feedAd.getView().getParent()).removeView(feedAd.getView());
                    }
                    adContainer.addView(feedAd.getView());
                }

                // Rendering happens after the view is attached, and the event is tracked only when
                // an ad was actually available.
                feedAd.render();
                EventTracker.trackEvent("b_ad_feed", EventParams.buildParams(null, null, null, null, null));
            }
        }

        // Fills the views from the launch extras; reward callbacks later call initData again with
        // server values.
        initData(strMessage,isLookVideo, cash, coin);
    }

    private void updateBalance(){
        balanceView = findViewById(R.id.balance);
        // Coins count as 1/100000 of a cash unit; for example, cash 1.5 and coin 25000 give 1.5 +
        // 0.25 = 1.75, shown as "1.75" followed by the coin label.
        double balance = cash + (double)coin / 100000;
        String finString = String.format("%.2f" + getResources().getString(R.string.coin),balance);
        balanceView.setText(finString);
    }

    private void startCountdown(){
        backTimerView = findViewById(R.id.back_timer);
        backTimerView.setOnClickListener(this);
        backTimerView.setClickable(false);
        final String timerFormat = getResources().getString(R.string.dialog_timer);
        // Runs for 3000 ms with a tick each second; the close icon and clickability arrive only in
        // onFinish.
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                // toSeconds truncates, so 1 is added; for example, 2998 ms remaining shows 3
                // instead of 2, and the last tick near 1000 ms shows 1 or 2.
                backTimerView.setText(String.format(timerFormat,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1));
            }

            // After this the close button becomes clickable and is handled by the back_timer case
            // in onClick.
            public void onFinish() {
                backTimerView.setClickable(true);
                backTimerView.setText("");
                backTimerView.setBackground(getResources().getDrawable(R.drawable.back_timer_close));
            }
        }.start();
    }

    /**
     * Entry point for both the first display (values from the intent) and every later reward reply
     * (isLookVideo true), so the balance and text always show the latest server values.
     */
    public void initData(String strMessage, boolean isLookVideo, double cash, long coin) {
        this.cash = cash;
        this.coin = coin;
        updateBalance();
        closeProgressDialog();
        // A video has already been watched: the button is hidden, and the description depends on
        // whether the user is on level 1.
        if (isLookVideo) {
            if (UserInfoManager.getInstance().getCurrentLevel() == 1) {
                descText.setText(getResources().getString(R.string.get_rewrd));
            } else {
                descText.setText(getResources().getString(R.string.reward_again));
            }
            lookVideo.setVisibility(View.GONE);
            imgType.setBackgroundResource(R.drawable.dialog_title_tips1);

            // After a reward the ad is refreshed. When loadFeedAd returns null, the container
            // keeps its current view untouched.
            if(adContainer.getVisibility() == View.VISIBLE) {
                // Keeps a reference to the ad currently shown, since feedAd is overwritten by the
                // next load.
                UnionFeedAd shownAd = feedAd;
                feedAd = AdManager.getInstance().loadFeedAd();
                List<View> clickViews = new ArrayList<View>();
                clickViews.add(goDetailButton);

                if (feedAd != null) {
                    // The ad shown so far is released once another one replaces it.
                    if (shownAd != null && shownAd != feedAd) {
                        shownAd.release();
                    }
                    adContainer.removeAllViews();
                    feedAd.setClickViews(clickViews);
                    if (feedAd.getView() != null) {
                        if (feedAd.getView().getParent() != null) {
                            ((ViewGroup) feedAd.getView().getParent()).removeView(feedAd.getView());
                        }
                        adContainer.addView(feedAd.getView());
                    }
                    feedAd.render();

                    HashMap<String, String> eParams = EventParams.buildParams(null, null, null, null, null);
                    // The extra "type" tag separates a refresh after a video from the first ad
                    // event sent in onCreate.
                    eParams.put("type", "islookvieo");
                    EventTracker.trackEvent("b_ad_feed", eParams);
                }
            }
        } else {
            // No video watched yet, so the look-video button is offered; adTypeFour dialogs get a
            // different title image.
            descText.setText(getResources().getString(R.string.get_rewrd));
            lookVideo.setVisibility(View.VISIBLE);
            lookVideo.setText(getResources().getString(R.string.look_video_rewrd));
            lookVideo.setOnClickListener(this);
            if(fromType == AdDialogUtils.adTypeFour) {
                imgType.setBackgroundResource(R.drawable.dialog_title_tips3);
            }else{
                imgType.setBackgroundResource(R.drawable.dialog_title_tips1);
            }
        }

        coinTitle.setText(strMessage);

        // Every call restarts the go-next countdown, so after a reward the button is locked again
        // for 3 seconds.
        setGoNextEvent();
    }

    /**
     * 设置完成按钮的点击事件，并开始倒计时
     */
    public void setGoNextEvent() {
        goNext.setOnClickListener(this);
        // Disabled and unclickable until the handler counts down to 0.
        goNext.setEnabled(false);
        goNext.setClickable(false);
        goNextCountdown = 3;
        // The plain "3" is replaced almost at once by "3s" when the first message is handled.
        goNext.setText("" + goNextCountdown);
        Message message = countdownHandler.obtainMessage();
        message.what = countdownWhat;
        message.obj = goNextCountdown;
        // Posted without delay; the handler then reposts itself once per second.
        countdownHandler.sendMessage(message);
    }

    /**
     * Only the starting value; the running count travels in each message's obj.
     */
    int goNextCountdown = 0;
    /**
     * Created during activity construction, which runs on the main thread, so its messages are
     * handled where the views may be updated.
     */
    Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Trace from 3: it shows "3s" and posts 2 a second later, then "2s", then "1s". At 0
            // it underlines and enables the button, shows the finish text and posts nothing more,
            // so the unlock comes about 3 seconds after the start.
            if(msg.what == countdownWhat){
                int countdown = (int) msg.obj;
                if (goNext != null) {
                    if(countdown > 0) {
                        goNext.setText("" + countdown + "s");
                    }else{
                        //下划线
                        goNext.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        //设置文本抗锯齿
                        goNext.getPaint().setAntiAlias(true);
                        goNext.setEnabled(true);
                        goNext.setClickable(true);
                        goNext.setText(getResources().getString(R.string.finish_rewrd));
                    }
                }

                // The next message is always built but sent only while the count is still
                // positive.
                Message newMsg = Message.obtain();
                newMsg.what = countdownWhat;
                newMsg.obj = countdown - 1;
                if(countdown > 0) {
                    sendMessageDelayed(newMsg, 1000);
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, ">>>>>onDestroy");
        // Releases whichever feed ad is current and stops the spinner, so neither outlives the
        // activity.
        if (feedAd != null) {
            feedAd.release();
        }
        if (imgRun != null) {
            imgRun.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, ">>>>>onResume");
        closeProgressDialog();
        // Sets a flag on the shared UserInfoManager singleton each time the dialog comes to the
        // foreground.
        UserInfoManager.getInstance().rewardDialogShown = true;
    }

    /**
     * Packs the extras under the same keys that onCreate reads back; renaming a key on only one
     * side silently yields the defaults.
     */
    public static void startAdDialogActivity(Context cont, String strMessage, boolean isLookVideo, int fromType,
                                             String cardNum, double cash, long coin) {
        Intent it = new Intent(cont, AdAppDialogActivity.class);
        it.putExtra("strMessageInfo", strMessage);
        it.putExtra("isLookVideo", isLookVideo);
        it.putExtra("from", fromType);
        it.putExtra("card_num", cardNum);
        it.putExtra("cash", cash);
        it.putExtra("coin", coin);
        Log.i("jdoe", "startAdDialogActivity" + cont);
        // A null context also fails the instanceof test, so NEW_TASK is set before the fallback
        // below uses the host context, which is not an Activity.
        if(!(cont instanceof Activity)){
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (cont != null) {
            cont.startActivity(it);
        } else {
            GameApplication.getHostContext().startActivity(it);
        }
    }

    public static void startAdDialogActivity(Context cont, String strMessage, boolean isLookVideo, int fromType,
                                             double cash, long coin) {
        // Overload for callers without a card number; cardNum becomes null.
        startAdDialogActivity(cont, strMessage, isLookVideo, fromType, null, cash, coin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.look_video:
                // ClickGuard drops rapid repeat taps so that one video or close action is not
                // started twice.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                HashMap<String, String> eventAttrs = EventParams.buildParams(null, null, null, null, null);
                eventAttrs.put("scence_ad_click", "" + fromType);
                EventTracker.trackEvent("b_click_look_video", eventAttrs);
                showLookVideoAd();
                break;
            case R.id.go_next:
            case R.id.back_timer:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Stops the pending countdown messages so that none arrive after the close action
                // has begun.
                countdownHandler.removeMessages(countdownWhat);
                if (fromType == AdDialogUtils.adTypeFour) {
                    int currentLevel = UserInfoManager.getInstance().getCurrentLevel();

                    boolean showAd = false;
                    // Worked cases: level 9 gives 5 % 5 == 0, so a video is shown; level 10 gives
                    // 6, so the dialog closes; level 14 gives 10, so a video is shown. Levels
                    // below 9 never show one.
                    if (currentLevel >= 9) {
                        currentLevel = currentLevel - 4;
                        if (currentLevel % 5 == 0) {
                            showAd = true;
                        } else {
                            showAd = false;
                        }
                    }
                    if (showAd) {
                        ToastUtil.show(GameApplication.getApplication(), "看完视频继续闯关");
                        // showPassVideoAd finishes the activity on every outcome, so finish is not
                        // called here.
                        showPassVideoAd("gamePassForVideo");
                    }else {
                        finish();
                    }
                }else {

                    // Card dialogs open the card main screen before closing; all other types just
                    // finish.
                    if(fromType == AdDialogUtils.adTypeThree){
                        CardMainActivity.startCardMainActivity(this);
                    }
                    finish();
                }
                break;
        }
    }

    /**
     * Posts a JSON body with the device id and fixed type and version fields. It is called only
     * after a successful card reward. A reply whose code is not 1, or a network error, shows the
     * net-error toast; a reply that cannot be parsed is only logged.
     */
    private void reportCloseVideo() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
            jsonObject.put("client_version", "2.2.2.2");
            jsonObject.put("lottery_type", "card_double_video");
            jsonObject.put("h5_version", "1.0.0.9");

            String json = jsonObject.toString();
            Log.d(TAG, "getResponseBodyCall: " + json);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
            PostRequest postRequest = RetrofitHttpManager.post("http://api.example/lottery/close_video")
                    .requestBody(requestBody);


            postRequest.execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                @Override
                public void onError(ApiException e) {
                    ToastUtil.show(GameApplication.getApplication(), AdAppDialogActivity.this.getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
                }

                public void handleResponse(String response) {
                    Logger.debug(TAG, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing code defaults to 0 and so counts as failure.
                        int code = jsonObject.optInt("code", 0);
                        if (code != 1) {
                            ToastUtil.show(GameApplication.getApplication(), AdAppDialogActivity.this.getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        Logger.debug(TAG, e.getMessage());
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示激励视频，看完后按来源再次发放奖励
     */
    private void showLookVideoAd() {
        showProgressDialog();
        AdManager.getInstance().showRewardVideo(new AdManager.AdCallback() {
            @Override
            public void onError(String error) {
                closeProgressDialog();
                HashMap<String, String> eventAttrs = EventParams.buildParams(null, null, null, null, null);
                eventAttrs.put("ad_from", "" + fromType);
                EventTracker.trackEvent("b_look_video_ad_error", eventAttrs);
            }

            @Override
            public void onClose(String event, boolean isReward) {
                closeProgressDialog();
                // The reward request is chosen by fromType; for example, adTypeThree requests the
                // card reward for cardNum, and any type not listed falls through to the default
                // draw. Each success path ends in initData(msg, true, ...).
                if (isReward) {
                    HashMap<String, String> eventAttrs = EventParams.buildParams(null, null, null, null, null);
                    eventAttrs.put("ad_from", "" + fromType);
                    EventTracker.trackEvent("b_look_video_ad_close", eventAttrs);
                    if (fromType == AdDialogUtils.adStatus) {
                        requestBoardReward();
                    } else if (fromType == AdDialogUtils.adTypeThree) {
                        requestCardReward(cardNum);
                    } else if (fromType == AdDialogUtils.adTypeFour) {
                        requestReward();
                    } else if (fromType == AdDialogUtils.adTypeFive) {
                        requestDoubledReward();
                    } else {
                        requestDefaultReward();
                    }
                } else {
                    // Skipping the video tracks a forced close and shows a toast; the dialog stays
                    // open with the button still visible.
                    HashMap<String, String> eventAttrs = EventParams.buildParams(null, null, null, null, null);
                    eventAttrs.put("ad_from", "lookvideo");
                    EventTracker.trackEvent("b_look_video_ad_force_close", eventAttrs);
                    ToastUtil.show(GameApplication.getApplication(), "跳过视频，奖励翻倍失败");

                }
            }

            @Override
            public void onReward(String event) {
                // Nothing is granted here; the reward is requested only in onClose when isReward
                // is true.
                closeProgressDialog();
            }

            @Override
            public void onAdShow(String event) {
                closeProgressDialog();
                HashMap<String, String> eventAttrs = EventParams.buildParams(null, null, null, null, null);
                eventAttrs.put("ad_from", "" + fromType);
                EventTracker.trackEvent("b_look_video_ad_show", eventAttrs);
            }
        }, false, null, "p_ad_page");
    }

    /**
     * 闯关时展示激励视频，结束后关闭页面
     */
    private void showPassVideoAd(final String adFrom) {
        showProgressDialog();
        AdManager.getInstance().showRewardVideo(new AdManager.AdCallback() {
            @Override
            public void onError(String error) {
                closeProgressDialog();
                HashMap<String, String> eventAttrs = EventParams.buildParams(null, null, null, null, null);
                eventAttrs.put("ad_from", "" + adFrom);
                EventTracker.trackEvent("b_look_video_ad_error", eventAttrs);
                finish();
            }

            @Override
            public void onClose(String event, boolean isReward) {
                closeProgressDialog();
                if (isReward) {
                    HashMap<String, String> eventAttrs = EventParams.buildParams(null, null, null, null, null);
                    eventAttrs.put("ad_from", "" + adFrom);
                    EventTracker.trackEvent("b_look_video_ad_close", eventAttrs);
                    AdDialogUtils.reportWatchVideo(GlobalConfig.getInstance().getDeviceId(), "completeauto", false, null);
                    finish();
                } else {
                    HashMap<String, String> eventAttrs = EventParams.buildParams(null, null, null, null, null);
                    eventAttrs.put("ad_from", "lookvideo");
                    EventTracker.trackEvent("b_look_video_ad_force_close", eventAttrs);
                    ToastUtil.show(GameApplication.getApplication(), "跳过视频，奖励翻倍失败");
                    finish();
                }
            }

            @Override
            public void onReward(String event) {
                closeProgressDialog();
            }

            @Override
            public void onAdShow(String event) {
                closeProgressDialog();
                HashMap<String, String> eventAttrs = EventParams.buildParams(null, null, null, null, null);
                eventAttrs.put("ad_from", "" + adFrom);
                EventTracker.trackEvent("b_look_video_ad_show", eventAttrs);
            }
        }, true, null, "p_ad_video_page");
    }

    /**
     * 查看视频后按当前关卡再次领取奖励
     */
    private void requestReward() {
        // Sends the current level to the server; success redraws the dialog through initData, and
        // failure shows the server message.
        showProgressDialog();
        int level = UserInfoManager.getInstance().getCurrentLevel();
        RedRequestUtil.saveGameLevelReward(level, new RedRequestUtil.RewardCallback() {
            @Override
            public void onReward(String msg, double cash, long coin) {
                closeProgressDialog();
                initData(msg, true, cash, coin);
            }

            @Override
            public void onError(String msg) {
                closeProgressDialog();
                ToastUtil.show(GameApplication.getApplication(), msg);
            }
        });
    }

    /**
     * 查看视频奖励翻倍
     */
    private void requestDoubledReward() {
        // This path closes rather than opens the progress dialog. It overrides only the success
        // method, so nothing here reacts to a failed request.
        closeProgressDialog();
        AdDialogUtils.getInstance().getWholeTenLevelRewardData(1, new AdDialogUtils.RewardCallback() {
            @Override
            public void onRewardReceived(String msg, double cash, long coin, int type, int level, int extra) {
                // The type, level and extra values are not used; only the message and balance
                // reach initData.
                initData(msg, true, cash, coin);
            }
        });
    }

    /**
     * 查看视频后再次发放奖励
     */
    private void requestBoardReward() {
        showProgressDialog();
        // Success redraws the dialog with the new balance; failure shows the returned message and
        // leaves the dialog as it was.
        RedRequestUtil.getAdDialogVideoData(new RedRequestUtil.CoinRewardCallback() {
            @Override
            public void onReward(String msg, double cash, long coin) {
                closeProgressDialog();
                initData(msg, true, cash, coin);
            }

            @Override
            public void onError(String msg) {
                closeProgressDialog();
                ToastUtil.show(GameApplication.getApplication(), msg);
            }
        });
    }

    /**
     * 查看视频后再次发放奖励
     */
    private void requestDefaultReward() {
        showProgressDialog();
        // Fallback for any fromType not handled by the other branches; it follows the same success
        // and error handling as the others.
        RedRequestUtil.getLuckyDraw(new RedRequestUtil.CoinRewardCallback() {
            @Override
            public void onReward(String msg, double cash, long coin) {
                closeProgressDialog();
                initData(msg, true, cash, coin);
            }

            @Override
            public void onError(String msg) {
                closeProgressDialog();
                ToastUtil.show(GameApplication.getApplication(), msg);
            }
        });
    }

    /**
     * 查看视频后按卡号再次发放奖励，成功后上报关闭视频
     */
    private void requestCardReward(String cardNum) {
        showProgressDialog();
        // cardNum may be null when the dialog was started without one, and it is passed through
        // unchanged.
        RedRequestUtil.getLotteryDoubleReward(cardNum, new RedRequestUtil.CoinRewardCallback() {
            @Override
            public void onReward(String msg, double cash, long coin) {
                closeProgressDialog();
                initData(msg, true, cash, coin);
                // Runs after the dialog is updated, so a failed report only adds a toast and does
                // not undo the reward shown.
                reportCloseVideo();
            }

            @Override
            public void onError(String msg) {
                closeProgressDialog();
                ToastUtil.show(GameApplication.getApplication(), msg);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Every back key event is consumed, so the dialog can be left only through the close or
        // go-next buttons.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public String getPageId() {
        return "p_ad_page";
    }


}

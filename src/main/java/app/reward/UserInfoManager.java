/*
 * Acts as the process-wide store of the user's reward state: balances, level data, badge counts,
 * hint texts and profile details. fetchAccountInfo pulls the account JSON from the server and
 * copies its fields into this singleton. It also works out which badges are visible, then sends a
 * local refresh broadcast so screens can re-read the getters. loadWxUser posts the device id and
 * fills the profile fields from the reply. Level checks read the navigation config kept by
 * GameApplication, and buildWithdrawHint combines that config with the stored cash to word the
 * next withdrawal threshold.
 */
package app.reward;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import c.l.e.GameApplication;
import c.l.e.entry.AccountInfo;
import c.l.e.entry.CashingInfo;
import c.l.e.entry.LevelReward;
import c.l.e.entry.NavigationConfig;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager {

    private static UserInfoManager instance;
    private static final byte[] instanceLock = new byte[0];

    //提现满足条件提示语
    public SpannableStringBuilder buildWithdrawHint(double cash) {
        // 获取更高积分门槛
        int max_coin = 0;

        // Walks large_tx in list order and keeps the first threshold above the whole part of
        // stored cash plus the extra amount. The int cast truncates, so a sum of 4.99 counts as 4
        // and still targets a threshold of 5, while 5.0 skips past 5. With no config, or no larger
        // entry, max_coin stays 0.
        if (navigationConfig != null && navigationConfig.getData() != null && navigationConfig.getData().getLarge_tx() != null) {
            for (int i = 0; i < navigationConfig.getData().getLarge_tx().size(); i++) {
                if ((int) (getCash() + cash) < navigationConfig.getData().getLarge_tx().get(i)) {
                    max_coin = navigationConfig.getData().getLarge_tx().get(i);
                    break;
                }
            }
        }
        // Example: stored cash 3.5, cash 1.2, large_tx [5, 10]. The sum truncates to 4, so 5 is
        // chosen, diffCash is 0.3, and the text reads 还差0.30元即可提现5元. When no threshold was found
        // and the total is positive, diffCash is negative and null is returned, so callers must
        // handle null.
        double diffCash = max_coin - getCash() - cash;
        if (diffCash < 0) return null;
        String diff = String.format("%.2f元", max_coin - getCash() - cash);
        String content = "还差" + diff + "即可提现" + max_coin + "元";

        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // The span starts at index 2, just after the two-character prefix, and covers the
        // formatted amount including its 元 suffix, so only that amount is drawn in red.
        ssb.setSpan(redSpan, 2, 2 + diff.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private String cmMessage;

    public String getCmMessage() {
        return cmMessage;
    }

    public void setCmMessage(String cmMessage) {
        this.cmMessage = cmMessage;
    }

    /**
     * The UI flags from here on are plain public fields, so their setters and direct writes are
     * interchangeable; nothing in this class reads them.
     */
    public boolean adTipEnabled = false;

    public void setAdTipEnabled(boolean adTipEnabled) {
        this.adTipEnabled = adTipEnabled;
    }

    public boolean rewardPopupShown = false;

    public void setRewardPopupShown(boolean rewardPopupShown) {
        this.rewardPopupShown = rewardPopupShown;
    }

    public boolean taskPopupShown = false;

    public void setTaskPopupShown(boolean taskPopupShown) {
        this.taskPopupShown = taskPopupShown;
    }

    public boolean notificationShown = false;

    public boolean tipShown = false;


    /**
     * Calling getCurrentLevel and getNewUserLevel here also refreshes their cached currentLevel
     * and newUserLevel fields as a side effect.
     */
    public boolean isWithdrawEligible() {
        // True only when level data is loaded, the current level equals the configured new-user
        // level, and is_new_user_tx() is 0.
        return getInstance().levelReward != null && getInstance().getCurrentLevel() == getNewUserLevel() && getInstance().levelReward.is_new_user_tx() == 0;
    }

    /**
     * Default returned by getNewUserLevel until the navigation config supplies a value; the last
     * value is kept whenever the config lacks game data.
     */
    public int newUserLevel = 5;
    /**
     * Captured from GameApplication.navigation once, when the singleton is built. If that static
     * is assigned later, this field still holds the earlier object (possibly null), whereas
     * getCurrentLevel reads the static on every call.
     */
    private NavigationConfig navigationConfig = GameApplication.navigation;

    public int getNewUserLevel() {
        if (navigationConfig != null && navigationConfig.getData() != null && navigationConfig.getData().getGame_data() != null) {
            newUserLevel = navigationConfig.getData().getGame_data().getNew_user_level();
        }
        return newUserLevel;
    }

    public boolean rewardReady = false;

    public boolean isRewardReady() {
        return rewardReady;
    }

    public void setRewardReady(boolean rewardReady) {
        this.rewardReady = rewardReady;
    }

    public int levelsToCashChance = 15;

    public int getLevelsToCashChance() {
        return levelsToCashChance;
    }

    public void setLevelsToCashChance(int levelsToCashChance) {
        this.levelsToCashChance = levelsToCashChance;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userIcon;

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int currentLevel = 1;

    /**
     * Unlike getNewUserLevel, this keeps no previous value: without config data the level resets
     * to 1.
     */
    public int getCurrentLevel() {
        if (GameApplication.navigation != null && GameApplication.navigation.getData() != null) {
            currentLevel = GameApplication.navigation.getData().getCurrent_level();
        } else {
            currentLevel = 1;
        }
        return currentLevel;
    }

    public boolean cashEnabled = false;

    /**
     * Lazy creation guarded by instanceLock; the second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null)
                    instance = new UserInfoManager();
            }
        }
        return instance;
    }

    /**
     * 联网获取用户信息
     */
    public void refreshAccountInfo() {
        // Variant with no callback; the refresh broadcast still goes out after a successful parse.
        fetchAccountInfo(null);
    }

    public static long levelStartTime;

    /**
     * Issues a GET for the account JSON. On success the setters below overwrite the stored values
     * in one pass; on error nothing changes and callBack is not invoked.
     */
    public void fetchAccountInfo(final SimpleCallBack<String> callBack) {
        try {
            RetrofitHttpManager.get("https://game.example/platform/get_user_info?app_name=new_game_app")
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {

                        }

                        @Override
                        public void onSuccess(final String json) throws JSONException {
                            parseAccountInfo(json);
                        }

                        public void parseAccountInfo(String json) throws JSONException {
                            AccountInfo accountInfo = new Gson().fromJson(json, AccountInfo.class);
                            setCash(accountInfo.getData().getCash());

                            setCoinBalance(accountInfo.getData().getCoin_balance());
                            setStatus(accountInfo.getData().getStatus());
                            setTixinaIcon(accountInfo.getData().getTixina_icon());
                            setFirstLoginTime(accountInfo.getData().getFrist_login());
                            setMaxCoin(accountInfo.getData().getMax_coin());

                            setYaoyaoNew(accountInfo.getData().getYaoyaole_new());
                            setRedPacketNew(accountInfo.getData().getRed_packet_new());
                            setJoyNew(accountInfo.getData().getJoy_new());
                            setTaskNew(accountInfo.getData().getTask_new());
                            setMeNew(accountInfo.getData().getMe_new());

                            setMeHint(accountInfo.getData().getMe_hint());
                            setJoyHint(accountInfo.getData().getJoy_hint());
                            setTaskHint(accountInfo.getData().getTask_hint());

                            setNewToastTime(accountInfo.getData().getNew_toast_time());
                            setNewSpace(accountInfo.getData().getNew_space());

                            // A badge shows when its count reaches its threshold: task_new 3 with
                            // task_new_threshold 3 is visible, while 2 is not.
                            setTaskNewVisible(accountInfo.getData().getTask_new() >= accountInfo.getData().getTask_new_threshold());
                            setJoyNewVisible(accountInfo.getData().getJoy_new() >= accountInfo.getData().getJoy_new_threshold());
                            setMeNewVisible(accountInfo.getData().getMe_new() >= accountInfo.getData().getMe_new_threshold());
                            setCmMessage(accountInfo.getData().getCm_message());
                            setUserName(accountInfo.getData().getUser_name());
                            setUserIcon(accountInfo.getData().getUser_icon());

                            // The broadcast is sent only after every setter has run, so receivers
                            // reading the getters see the complete new state; the caller's
                            // callback follows and receives the raw json.
                            sendRefreshBroadcast();

                            if (callBack != null)
                                callBack.onSuccess(json);
                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions thrown while building or starting the request; failures
            // reported later go to the empty onError above.
            Logger.warn("getAccountInfo " + e);
        }
    }

    /**
     * Carries no extras; receivers registered for this action must re-read the getters to pick up
     * the new values.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_refresh_user_info_state");
        LocalBroadcastManager.getInstance(GameApplication.getHostContext()).sendBroadcast(intent);
    }

    private int maxCoin;

    public int getMaxCoin() {
        return maxCoin;
    }

    public void setMaxCoin(int maxCoin) {
        this.maxCoin = maxCoin;
    }

    private int firstLoginTime;

    public int getFirstLoginTime() {
        return firstLoginTime;
    }

    public void setFirstLoginTime(int firstLoginTime) {
        this.firstLoginTime = firstLoginTime;
    }

    private long coinBalance = 0;

    public long getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(long coinBalance) {
        this.coinBalance = coinBalance;
    }

    public boolean loginNotified = false;

    /**
     * Cash as last reported by the account reply; buildWithdrawHint adds a pending amount to it.
     */
    private double cash = 0;

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public static long pausedAt;
    public static long pausedTime;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private String tixinaIcon = "";


    public boolean rewardDialogShown = false;

    public String getTixinaIcon() {
        return tixinaIcon;
    }


    public void setTixinaIcon(String tixinaIcon) {
        this.tixinaIcon = tixinaIcon;
    }


    /**
     * Never assigned in this class; isWithdrawEligible treats null as not eligible.
     */
    public LevelReward levelReward;

    public static CashingInfo cashingInfo;


    /**
     * Hint texts and timing values, all overwritten by each successful account reply.
     */
    private String joyHint;
    private String meHint;
    private int newToastTime;
    private int newSpace;
    private String taskHint;

    public String getJoyHint() {
        return joyHint;
    }

    public void setJoyHint(String joyHint) {
        this.joyHint = joyHint;
    }

    public String getMeHint() {
        return meHint;
    }

    public void setMeHint(String meHint) {
        this.meHint = meHint;
    }

    public int getNewToastTime() {
        return newToastTime;
    }

    public void setNewToastTime(int newToastTime) {
        this.newToastTime = newToastTime;
    }

    public int getNewSpace() {
        return newSpace;
    }

    public void setNewSpace(int newSpace) {
        this.newSpace = newSpace;
    }

    public String getTaskHint() {
        return taskHint;
    }

    public void setTaskHint(String taskHint) {
        this.taskHint = taskHint;
    }

    /**
     * Per-section unread counts from the account reply. parseAccountInfo derives visibility flags
     * for joy, task and me only; yaoyaoNew and redPacketNew have none.
     */
    private int yaoyaoNew;
    private int redPacketNew;
    private int joyNew;
    private int taskNew;
    private int meNew;
    private boolean joyNewVisible;
    private boolean taskNewVisible;
    private boolean meNewVisible;

    public int getYaoyaoNew() {
        return yaoyaoNew;
    }

    public void setYaoyaoNew(int yaoyaoNew) {
        this.yaoyaoNew = yaoyaoNew;
    }

    public int getRedPacketNew() {
        return redPacketNew;
    }

    public void setRedPacketNew(int redPacketNew) {
        this.redPacketNew = redPacketNew;
    }

    public int getJoyNew() {
        return joyNew;
    }

    public void setJoyNew(int joyNew) {
        this.joyNew = joyNew;
    }

    public int getTaskNew() {
        return taskNew;
    }

    public void setTaskNew(int taskNew) {
        this.taskNew = taskNew;
    }

    public int getMeNew() {
        return meNew;
    }

    public void setMeNew(int meNew) {
        this.meNew = meNew;
    }

    public boolean isJoyNewVisible() {
        return joyNewVisible;
    }

    public void setJoyNewVisible(boolean joyNewVisible) {
        this.joyNewVisible = joyNewVisible;
    }

    public boolean isTaskNewVisible() {
        return taskNewVisible;
    }

    public void setTaskNewVisible(boolean taskNewVisible) {
        this.taskNewVisible = taskNewVisible;
    }

    public boolean isMeNewVisible() {
        return meNewVisible;
    }

    public void setMeNewVisible(boolean meNewVisible) {
        this.meNewVisible = meNewVisible;
    }

    /**
     * Profile fields filled only by loadWxUser; they stay null or 0 until a reply with code 1
     * arrives.
     */
    private String city;
    private int gender;
    private String headImage;
    private String language;
    private String nickname;
    private String province;
    private String wxOpenId;

    public String getCity() {
        return city;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProvince() {
        return province;
    }



    /**
     * Posts a JSON body holding only the device id; the profile fields change only when the
     * callback runs, not during this call.
     */
    public void loadWxUser() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("device_id", GlobalConfig.getInstance().getDeviceId());
            String str = obj.toString();
            Log.d("wxuser", "getResponseBodyCall: "+str);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), str);
            PostRequest request = RetrofitHttpManager.post("https://game.example/user/get_wx_user")
                    .requestBody(body);
            request.execute(new SimpleCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    parseWxUser(json);
                }

                @Override
                public void onError(ApiException e) {
                    // A transport failure only shows a generic network-error toast, and the stored
                    // profile fields keep their previous values.
                    Toast.makeText(GameApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }

                public void parseWxUser(String s) {
                    Logger.verbose("wxuser",s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // The expected success shape is {code: 1, data: {data: {...profile...}}}:
                        // the outer data object replaces jsonObject, and its own data child holds
                        // the fields.
                        if (jsonObject.optInt("code") == 1) {
                            jsonObject = jsonObject.optJSONObject("data");
                            JSONObject data = jsonObject.optJSONObject("data");
                            city = data.optString("city");
                            gender = data.optInt("gender");
                            headImage = data.optString("headimg");
                            language = data.optString("language");
                            nickname = data.optString("nickname");
                            province = data.optString("province");
                            wxOpenId = data.optString("wx_open_id");
                            uid = data.optString("uid");
                        } else {
                            // Any other code shows the server's message as a toast and leaves the
                            // fields unchanged; optString yields an empty string if the message is
                            // absent.
                            String msg = jsonObject.optString("message");
                            Toast.makeText(GameApplication.getHostContext(),msg,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Set together with the profile fields by parseWxUser.
     */
    public String uid;
}

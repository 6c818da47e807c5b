/*
 * Talks to the game's reward backend and turns its JSON replies into UI: reward dialogs, ad
 * activities, toasts, plugin events and a local broadcast. Each network method builds a request
 * and posts it asynchronously through RetrofitHttpManager or RewardApi. The reply goes to an
 * anonymous SimpleCallBack whose handleResult reads the code/data envelope, and only code 1 counts
 * as success. getGameLevelRewardData stores the parsed LevelReward in UserInfoManager, and
 * getWholeTenLevelRewardData later writes into that same object, so the first should have run
 * before the second. Signed requests hash the serialized data object, the device id and a fixed
 * salt with MD5.
 */
package app.reward;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import c.l.e.GameApplication;
import c.l.e.ad.AdAppDialogActivity;
import c.l.e.ad.AdEmptyActivity;
import c.l.e.ad.AdPluginDialogActivity;
import c.l.e.dp.DPManager;
import c.l.e.dp.GameService;
import c.l.e.entry.LevelReward;
import c.l.e.game.entity.LiquidGameEvent;
import c.l.e.home.HomeActivity;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.MD5Util;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.exceptions.GlobalException;

public class AdDialogUtils {
    /**
     * Receives the parsed fields of a ten-level reward reply. When a caller passes one to
     * getWholeTenLevelRewardData, the values are handed over here and no dialog is opened by that
     * method.
     */
    public interface RewardCallback {
        void onRewardReceived(String msg, double cash, long coin, int levelsReward, int levels, int nextLevelCoins);
    }
    public static int adStatus;

    public static int adTypeOne = 1;
    public static int adTypeThree = 3;
    public static int adTypeFour = 4;
    /**
     * Passed as the ad type to AdAppDialogActivity by getWholeTenLevelRewardData. These are
     * non-final statics, so a reassignment anywhere changes every later dialog.
     */
    public static int adTypeFive = 5;

    /**
     * 单例
     */
    private static AdDialogUtils instance;

    public AdDialogUtils() {
    }

    /**
     * Lazily creates the shared instance with a double check. The unlocked test skips locking once
     * the instance exists, and the second test inside the lock keeps two racing threads from each
     * creating one.
     */
    public static AdDialogUtils getInstance() {
        if (instance == null) {
            synchronized (AdDialogUtils.class) {
                if (instance == null) {
                    instance = new AdDialogUtils();
                }
            }
        }
        return instance;
    }

    public void showRewardDialog(final int level, final boolean enableShowRewardActivity,boolean isAuto,boolean isThreePass) {
        // Shortcut for a first report: times is 1 and no protocol event is passed, so the auto
        // path below hands AdEmptyActivity a null event.
        this.showRewardActivity(level, 1, enableShowRewardActivity,isAuto,isThreePass,null);
    }

    public void showRewardActivity(final int level, int times, final boolean enableShowRewardActivity,boolean isAuto,boolean isThreePass,LiquidGameEvent protocolEvent) {
        Logger.log("AdDialogUtils cchen", "AdDialogUtils showRewardActivity");

        // Reports the pass with ad id 1001 and status success. The report is sent even when
        // enableShowRewardActivity is false; only the reply is then ignored.
        RewardApi.reportUserStat(GlobalConfig.getInstance().getDeviceId(), level, "1001", times, "success", new SimpleCallBack() {

            @Override
            public void onSuccess(Object t) {
                handleResult((String) t);
            }

            public void handleResult(String result) {
                Logger.log("AdDialogUtils cchen", "jsonString = " + result);
                if (!enableShowRewardActivity) {
                    return;
                }
                try {
                    JSONObject jsonObjectAll = new JSONObject(result);
                    int code = jsonObjectAll.optInt("code");
                    if (code == 1) {//success
                        // Message 67 goes out for a first level and 68 for a cash level. The
                        // first-level check wins when both hold, and other levels send nothing.
                        if (GameApplication.isFirstLevel(level)) {
                            GameApplication.getApplication().sendWhat(67);
                        } else if (GameApplication.isCashLevel(level)) {
                            GameApplication.getApplication().sendWhat(68);
                        }

                        JSONObject jsonObject = jsonObjectAll.getJSONObject("data");
                        if (jsonObject != null){
                            int gameActivityCgTime = jsonObject.optInt("game_activity_cg_time");
                            int gameDeleve = jsonObject.optInt("game_deleve");
                            int tgReward = jsonObject.optInt("tg_reward");
                            int tgDoubleReward = jsonObject.optInt("tg_double_reward");
                            int tx = jsonObject.optInt("tx");
                            String mStrMessageInfo = jsonObject.optString("strMessageInfo");
                            // Stored in a static on GameService before any branch, so later
                            // readers get the latest server text even when no dialog opens.
                            GameService.strMessageInfo = mStrMessageInfo;
                            // Only a three-pass result where the server's level is ahead moves the
                            // plugin forward. With level 5 and game_deleve 7, the plugin gets
                            // int_level "7"; with game_deleve 5 or lower, nothing is sent. A
                            // failing plugin call is only printed, so the reward steps below still
                            // run.
                            if (isThreePass && gameDeleve>level){
                                try {
                                    LiquidGameEvent event = new LiquidGameEvent("OnJavaSendCurrentGameLevel", 1);
                                    event.info.add(event.getParam("int_level", gameDeleve + ""));
                                    DPManager.callPlugin(event);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }

                            // A zero or missing tg_reward opens nothing. Otherwise, auto mode
                            // starts AdEmptyActivity with the value 2 and shows a toast. Manual
                            // mode opens the plugin dialog with tx, except on cash levels, where
                            // nothing opens.
                            if (tgReward > 0) {
                                if (isAuto){
                                    Logger.log("AdDialogUtils cchen", "force isPass " + isThreePass);
                                    AdEmptyActivity.start(protocolEvent,level,2, isThreePass);
                                    ToastUtil.show(GameApplication.getApplication(),"观看激励视频后，奖励翻倍");
                                } else if (!GameApplication.isCashLevel(level)) {
                                    AdPluginDialogActivity.startAdDialogActivity(GameApplication.getHostContext(), mStrMessageInfo,
                                            false, "plugin_game", level,tx,isThreePass);
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing data object ends here, and nothing is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                // Network errors are only logged; the caller gets no signal.
                Logger.log("cchen", "error = " + e);
            }
        });
    }

    public void showAutoRewardDialog(final int level,boolean isPass) {
        Logger.log("wp", "PLUGIN_GAME_FROM ");
        // Saves an auto reward. The dialog opens with its flag set to true and tx fixed at 0, and
        // only when the reply has code 1 and a positive reward.
        RewardApi.saveReward(GlobalConfig.getInstance().getDeviceId(),level,"success", "auto", new SimpleCallBack() {
            @Override
            public void onSuccess(Object t) {
                handleResult((String) t);
            }

            public void handleResult(String jsonString) {
                Logger.log("AdDialogUtils cchen", "jsonString = " + jsonString);
                try {
                    JSONObject jsonObjectAll = new JSONObject(jsonString);
                    int code = jsonObjectAll.optInt("code");
                    if (code == 1) {//success
                        JSONObject jsonObject = jsonObjectAll.getJSONObject("data");
                        if (jsonObject != null) {
                            int last_time = jsonObject.optInt("last_time");
                            int reward = jsonObject.optInt("reward");

                            String mStrMessageInfo = jsonObject.optString("strMessageInfo");

                            if (reward > 0) {
                                AdPluginDialogActivity.startAdDialogActivity(GameApplication.getHostContext(), mStrMessageInfo,
                                        true, "plugin_game", level,0,isPass);
                            }
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                } catch (GlobalException e) {
                    // GlobalException is caught alongside JSON errors, and both are only printed
                    // rather than thrown back into the network callback.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    /**
     * Fetches level reward data and delivers it to callback as a LevelReward; callback may be
     * null. On success it first stores the object in UserInfoManager, broadcasts update_tx_state
     * and syncs the navigation level, then calls onSuccess. A non-1 code becomes onError with the
     * server code and message, and any parse exception becomes onError with code -1.
     */
    public void getGameLevelRewardData(final int isReward, final int deleve, final int times,final String from, final Activity activity,final SimpleCallBack<LevelReward> callback) {
        // The outer object is built with true, so its keys keep insertion order; data is built
        // with false.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(true);
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject(false);
        try {
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
            data.put("deleve", deleve);
            data.put("ad_id", "1001");
            data.put("status", "success");
            data.put("times", times);
            data.put("is_reward", isReward);
            jsonObject.put("data", data);
            // The MD5 sign covers data as serialized at this moment, plus the device id and salt.
            // A field added to data after this line would be sent but not signed.
            String md5 = data.toString() + GlobalConfig.getInstance().getDeviceId()  + "YOUR_SIGN_SALT";
            jsonObject.put("sign", MD5Util.md5(md5));
        } catch (Exception e) {
            // A build failure is only printed, so the request still goes out with whatever fields
            // were set.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        RetrofitHttpManager.post("http://game.example/activity/game_activity_user_stat").requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object t) {
                handleResult((String) t);
            }

            @Override
            public void onError(ApiException e) {
                Logger.log("AdDialogUtils cchen", "getGameLevelRewardData>>>>onError e " + e);
                e.printStackTrace();
                // Only this exact connection-failure text triggers the network toast and, when the
                // activity is a HomeActivity, its showDialog. callback.onError runs for every
                // error either way.
                if (e.getMessage().equals("连接失败")){
                    ToastUtil.show(GameApplication.getApplication(),"网络异常，请检查您的网络");
                    if (activity instanceof HomeActivity){
                        ((HomeActivity)activity).showDialog();
                    }
                }
                if (callback!=null){
                    callback.onError(e);
                }

            }

            public void handleResult(String result) {
                Logger.log("AdDialogUtils cchen", "getGameLevelRewardData>>>>result ****" + result);

                try {
                    JSONObject response = new JSONObject(result);
                    int code = response.getInt("code");
                    boolean hasData = true;
                    if (code == 1) {
                        JSONObject data = response.getJSONObject("data");
                        if (data != null) {
                            String tixian_type = data.optString("tixian_type");
                            String tixian_type_msg = data.optString("tixian_type_msg");
                            int days_reward = data.optInt("days_reward");
                            int levels = data.optInt("levels");
                            String strMessageInfo = data.optString("strMessageInfo");
                            int levels_reward = data.optInt("levels_reward");
                            int next_level_coins = data.optInt("next_level_coins");
                            int game_deleve = data.optInt("game_deleve");
                            int is_new_user_tx = data.optInt("is_new_user_tx");
                            int is_ten_level_tx = data.optInt("is_ten_level_tx");
                            int ten_red_count = data.optInt("ten_red_count");
                            int is_three_pass = data.optInt("is_three_pass");

                            int evaluation = data.optInt("evaluation");

                            double cash = data.optDouble("cash",0);
                            long coin = data.optLong("coin",0);

                            // The whole data object is mapped into LevelReward through Gson and
                            // tagged with from, then stored as the shared reward.
                            LevelReward levelReward = GsonUtils.fromJson(data.toString(), LevelReward.class);
                            levelReward.setFrom(from);
                            UserInfoManager.getInstance().levelReward = levelReward;
                            // The broadcast is sent after the new reward is stored, so receivers
                            // of update_tx_state can read it from UserInfoManager.
                            notifyTxStateChanged();

                            if (GameApplication.navigation != null && GameApplication.navigation.getData()!=null) {
                                // Keeps the navigation level either equal to game_deleve or one
                                // ahead of it. Current 8 with game_deleve 7 stays 8; current 10
                                // with game_deleve 7 becomes 7.
                                if (GameApplication.navigation.getData().getCurrent_level() - game_deleve != 1) {
                                    GameApplication.navigation.getData().setCurrent_level(game_deleve);
                                }
                            }
                            // hasData never changes from true, so the tip is enabled exactly when
                            // levels_reward is non-zero.
                            UserInfoManager.getInstance().setAdTipEnabled(levels_reward == 0 ? false : hasData);
                            if (callback!=null){
                                callback.onSuccess(levelReward);
                            }
                        }
                    } else if (callback!=null){
                        // A non-1 code reaches callers as an ApiException carrying the server code
                        // and message, which keeps it apart from the -1 used for parse failures.
                        callback.onError(new ApiException(code, response.optString("message")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("AdDialogUtils cchen", "getGameLevelRewardData  Exception " + e);
                    if (callback!=null){
                        callback.onError(new ApiException(-1, String.valueOf(e)));
                    }
                }
            }
        });
    }

    /**
     * Claims the ten-level reward, sending ifVideo as if_video. On code 1 it writes levels_reward,
     * levels and next_level_coins into the shared LevelReward and clears rewardDialogShown. Any
     * exception while handling the reply is swallowed, so a failure shows nothing.
     */
    public void getWholeTenLevelRewardData(int ifVideo, RewardCallback callback) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(true);
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject(false);
        try {
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
            data.put("if_video", ifVideo);
            // The current time in milliseconds sits inside the signed data, so each call signs
            // different text even with the same ifVideo.
            data.put("t", System.currentTimeMillis());
            jsonObject.put("data", data);
            String md5 = data.toString() + GlobalConfig.getInstance().getDeviceId() + "YOUR_SIGN_SALT";
            jsonObject.put("sign", MD5Util.md5(md5));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        RetrofitHttpManager.post("http://game.example/activity/save_red_reward").requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object t) {
                handleResult((String) t);
            }

            @Override
            public void onError(ApiException e) {
                // Only the connection-failure text gets a toast; callback is never told of an
                // error.
                if (e.getMessage().equals("连接失败")){
                    ToastUtil.show(GameApplication.getApplication(), "网络异常，请检查网络");
                }
            }

            public void handleResult(String result) {
                Logger.log("AdDialogUtils cchen", "getWholeTenLevelRewardData>>>>result ****" + result);

                try {
                    JSONObject response = new JSONObject(result);
                    int code = response.getInt("code");
                    if (code == 1) {
                        JSONObject data = response.getJSONObject("data");
                        if (data != null) {
                            double cash = data.optDouble("cash",0);
                            long coin = data.optLong("coin",0);
                            int levels = data.optInt("levels");
                            String strMessageInfo = data.optString("strMessageInfo","");
                            int levels_reward = data.optInt("levels_reward");
                            int next_level_coins = data.optInt("next_level_coins");

                            int game_deleve = data.optInt("game_deleve");
                            UserInfoManager userInfoManager = UserInfoManager.getInstance();
                            userInfoManager.rewardDialogShown = false;
                            userInfoManager.levelReward.setLevels_reward(levels_reward);
                            userInfoManager.levelReward.setLevels(levels);
                            userInfoManager.levelReward.setNext_level_coins(next_level_coins);

                            // With a callback, the caller owns the UI. The values are handed over,
                            // and the method returns before the feed ad loads or the dialog opens.
                            if (callback!=null){
                                callback.onRewardReceived(strMessageInfo, cash, coin, levels_reward,levels,next_level_coins);
                                return;
                            }
                            // The feed ad load is requested before the dialog opens with
                            // adTypeFive and the reward amounts.
                            AdManager.getInstance().loadFeedAd();
                            AdAppDialogActivity.startAdDialogActivity(GameApplication.getHostContext(), strMessageInfo, false, adTypeFive, cash, coin);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 上报看过视频
     */
    public static void reportWatchVideo(String deviceId, String videoType, boolean result, SimpleCallBack<String> callback) {
        // Only data, holding action update, is signed; device_id, result and video_type sit beside
        // it unsigned. result is sent as the text true or false.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("result", result + "");
            jsonObject.put("video_type", videoType);
            JSONObject signedData = new JSONObject();
            signedData.put("action","update");
            jsonObject.put("sign", MD5Util.md5(signedData.toString() + deviceId + "YOUR_SIGN_SALT"));
            jsonObject.put("data", signedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        // The raw reply string is passed to callback unparsed and errors are passed through;
        // callback may be null.
        RetrofitHttpManager.post("http://game.example//activity/game_activity_video").requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
                if (callback!=null){
                    callback.onError(e);
                }

            }

            @Override
            public void onSuccess(Object t) throws JSONException {
                String tString = (String) t;
                Logger.log("cchen", "reportWatchVideo = " + tString);
                if (callback!=null){
                    callback.onSuccess(tString);
                }

            }
        });
    }

    /**
     * Posts only the device id, unsigned. The reply is only logged and errors are ignored, so
     * callers cannot learn the outcome.
     */
    public static void reportEvaluation() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        RetrofitHttpManager.post("http://game.example//platform/upload_evaluation").requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(Object t) {
                String tString = (String) t;
                Logger.log("AdDialogUtils cchen", "reportEvalutin = " + tString);
            }
        });
    }

    /**
     * Sends a local broadcast with no extras inside this process. Only receivers registered for
     * update_tx_state with LocalBroadcastManager on the host context get it.
     */
    private void notifyTxStateChanged() {
        Intent intent = new Intent();
        intent.setAction("update_tx_state");
        LocalBroadcastManager.getInstance(GameApplication.getHostContext()).sendBroadcast(intent);
    }
}

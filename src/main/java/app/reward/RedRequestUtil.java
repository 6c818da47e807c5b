/*
 * Posts small JSON bodies carrying the device id from GlobalConfig to reward endpoints and turns
 * each reply into a callback. Every request goes through RetrofitHttpManager or RewardApi with an
 * anonymous SimpleCallBack, whose onSuccess casts the result to String and parses it. A reply code
 * of 1 means success and its data fields are handed on; another code, a transport error or a parse
 * failure becomes onError. Two static fields link calls: currentIndex, set by getRedPacketReward
 * and read by getAdDialogVideoData, so the video request belongs after the plain one; and
 * coinDialog, kept between calls of showCoinExchangeDialog. Each callback call is guarded by a
 * null check.
 */
package app.reward;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.MD5Util;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RedRequestUtil {
    /**
     * Index of the latest getRedPacketReward call; 0 until the first call. getAdDialogVideoData
     * sends this value.
     */
    private static int currentIndex;
    private static String TAG = "RedRequestUtil";
    /**
     * The dialog from showCoinExchangeDialog, kept so a reply for the same context while it is
     * showing does not open a second one.
     */
    private static CoinDialog coinDialog;


    /**
     * Requests the red packet reward for index with if_video "0" and stores index in currentIndex
     * for a later getAdDialogVideoData. On code 1, data's strMessageInfo, cash and coin go to
     * onReward, with missing fields read as "", 0 and 0.
     */
    public static void getRedPacketReward(int index, CoinRewardCallback callback) {
        currentIndex = index;
        // The body is built by string concatenation, so index is sent as a JSON string; index 3
        // gives {"if_video":"0","index":"3","device_id":"<id>"}.
        String jsonStr = "{\"if_video\":\"0\",\"index\":\""+index+"\",\"device_id\":\"" + GlobalConfig.getInstance().getDeviceId() + "\"}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        RetrofitHttpManager.post("http://api.example/top_navigation/get_red_packet_reward")
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onError("onError" + e);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        parseResult((String) result);
                    }

                    public void parseResult(String result) {
                        Logger.debug(TAG, "getAdDialogData>>>>result " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getInt throws when code is missing or not numeric; the catch below
                            // turns that into onError with the exception text.
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                double cash = data.optDouble("cash", 0d);
                                long coin = data.optLong("coin", 0);
                                String strMessageInfo = data.optString("strMessageInfo", "");

                                if (callback != null) {
                                    callback.onReward(strMessageInfo, cash, coin);
                                }
                            } else {
                                if (callback != null) {
                                    // The message is "onError" followed by the code, so code 0
                                    // gives "onError0".
                                    callback.onError("onError" + jsonObject.getInt("code"));
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError("onError" + e);
                            }
                        }
                    }

                });
    }
    /**
     * Posts to the same endpoint as getRedPacketReward with if_video "1" and the index from its
     * latest call, or 0 if it was never called. The reply is handled the same way.
     */
    public static void getAdDialogVideoData( final CoinRewardCallback callback) {
        Logger.debug(TAG, ">>>onClick look_video...mm.strFrom == goRedPacket.getAdDialogVideoData ");
        String jsonStr = "{\"if_video\":\"1\",\"index\":\"" + currentIndex + "\",\"device_id\":\"" + GlobalConfig.getInstance().getDeviceId() + "\"}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        RetrofitHttpManager.post("http://api.example/top_navigation/get_red_packet_reward")
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onError(ApiException e) {
                        if (callback != null) {
                            callback.onError("onError" + e);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        parseResult((String) result);
                    }

                    public void parseResult(String result) {
                        Logger.debug(TAG, "getAdDialogVideoData>>>>result " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                double cash = data.optDouble("cash", 0d);
                                long coin = data.optLong("coin", 0);
                                String strMessageInfo = data.optString("strMessageInfo", "");

                                if (callback != null) {
                                    callback.onReward(strMessageInfo, cash, coin);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError("onError" + jsonObject.getInt("code"));
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onError("onError" + e);
                            }
                        }
                    }

                });
    }

    /**
     * Posts card_num with type "card" and a fixed client_version. Here org.json builds the body,
     * so the values are escaped. If building the body throws, the outer catch only prints it:
     * nothing is sent and the callback is never called.
     */
    public static void getLotteryDoubleReward(String cardNum, CoinRewardCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
            jsonObject.put("client_version", "2.2.2.2");
            jsonObject.put("card_num", cardNum);
            jsonObject.put("type", "card");

            String jsonStr = jsonObject.toString();
            Log.d(TAG, "getResponseBodyCall:Lottery " + jsonStr);

            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonStr);
            RetrofitHttpManager.post("http://api.example/lottery/get_double_reward")
                    .requestBody(body)
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onError(ApiException e) {
                            if (callback != null) {
                                callback.onError("onError" + e);
                            }
                        }

                        @Override
                        public void onSuccess(Object result) {
                            parseResult((String) result);
                        }

                        public void parseResult(String result) {
                            Logger.debug(TAG, "getAdDialogVideoData>>>>result Lottery" + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // optInt reads a missing code as 0, which goes to
                                // onError("onError0") instead of throwing.
                                int code = jsonObject.optInt("code", 0);
                                if (code == 1) {
                                    // optJSONObject returns null when data is absent; the next
                                    // optInt then throws NullPointerException, which the catch
                                    // below reports through onError.
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    int bonus_flash = data.optInt("bonus_flash", 0);
                                    double bonus_cash = data.optDouble("bonus_cash", 0.0);
                                    double cash = data.optDouble("cash", 0d);
                                    long coin = data.optLong("coin", 0);

                                    String info = "";
                                    // Only coins are named when bonus_cash is 0, only cash when
                                    // bonus_flash is 0, and both otherwise. For example, 50 and
                                    // 0.3 give "50金币+0.3元现金", and both at 0 give "0金币".
                                    if (bonus_cash == 0) {
                                        info = bonus_flash + "金币";
                                    } else if (bonus_flash == 0) {
                                        info = bonus_cash + "元现金";
                                    } else {
                                        info = bonus_flash + "金币+" + bonus_cash + "元现金";
                                    }
                                    if (callback != null) {
                                        // cash and coin come from their own data fields, not from
                                        // the bonus values used in info.
                                        callback.onReward(info, cash, coin);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError("onError" + code);
                                    }
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onError("onError" + e);
                                }
                            }
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns at once, without calling the callback, when RequestGuard.shouldSkipRequest() is
     * true. Otherwise it posts device_id and if_video 1, here a JSON number rather than a string.
     * The reply is handled like getRedPacketReward.
     */
    public static void getLuckyDraw(CoinRewardCallback callback) {
        if (RequestGuard.shouldSkipRequest()) return;
        JSONObject object = new JSONObject();

        try {
            object.put("device_id", GlobalConfig.getInstance().getDeviceId());
            object.put("if_video", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        RetrofitHttpManager.post("http://api.example/top_navigation/yyl_lucky_draw")
                .requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object result) {
                parseResult((String) result);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError("onError" + e);
                }
            }

            public void parseResult(String result) {
                Log.i("URL_GET_LOTTERY_RESULT", "requestData = " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        double cash = data.optDouble("cash", 0d);
                        long coin = data.optLong("coin", 0);
                        String strMessageInfo = data.optString("strMessageInfo", "");

                        if (callback != null) {
                            callback.onReward(strMessageInfo, cash, coin);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError("onError" + jsonObject.getInt("code"));
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError("onError" + e);
                    }
                }
            }

        });

    }

    /**
     * onReward gets the message text plus the reply's cash and coin. onError gets a short text
     * whose form depends on the method: "onError" plus a code or exception, "onFail" plus an
     * exception, or a bare code.
     */
    public interface CoinRewardCallback {
        void onReward(String info, double cash, long coin);
        void onError(String msg);

    }




    /**
     * Fetches the coin-to-cash exchange offer and shows coinDialog with change_cash and
     * expend_coin unless either is "0". A transport error only logs, a code other than 1 does
     * nothing, and a parse exception is ignored, so the caller gets no result either way.
     */
    public static void showCoinExchangeDialog(Context context) {
        String jsonStr = "{\"device_id\":\"" + GlobalConfig.getInstance().getDeviceId() + "\"}";

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        RetrofitHttpManager.post("http://api.example/platform/coin_balance_to_cash?app_type=1")
                .requestBody(body)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onError(ApiException e) {
                        Logger.debug("CoinDialog", ">>>>onError");
                    }

                    @Override
                    public void onSuccess(Object result) {
                        parseResult((String) result);
                    }

                    public void parseResult(String result) {
                        Logger.debug("CoinDialog", "getAdDialogVideoData>>>>result " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String change_cash = data.optString("change_cash");
                                String expend_coin = data.optString("expend_coin");
                                // The values are compared as text. A missing field reads as ""
                                // from optString, so it does not match "0" and does not stop the
                                // dialog.
                                if (change_cash.equals("0") || expend_coin.equals("0")) {
                                    return;
                                }
                                // A new dialog is built when none exists, when the old one is no
                                // longer showing, or when it was made for another context.
                                // Dialog.getContext() is a ContextWrapper, and its base context is
                                // what gets compared with the one passed in. A dialog still
                                // showing for the same context is kept.
                                if (coinDialog == null || !coinDialog.isShowing() || ((ContextWrapper) coinDialog.getContext()).getBaseContext() != context) {
                                    coinDialog = new CoinDialog(context);
                                }
                                // A kept dialog that is already showing fails this check, so its
                                // data is not rebound and the account refresh and
                                // getGameLevelRewardData call run only when the dialog is shown
                                // here.
                                if (coinDialog != null && !coinDialog.isShowing()) {
                                    Logger.debug("CoinDialog", "isShowing change_cash " + change_cash + " expend_coin " + expend_coin);
                                    UserInfoManager.getInstance().refreshAccountInfo();
                                    coinDialog.show();
                                    coinDialog.bindData(change_cash, expend_coin);
                                    AdDialogUtils.getInstance().getGameLevelRewardData(0, 0, 0, "coinDialog",null,  null);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                });
    }


    /**
     * Saves a reward for level through RewardApi.saveReward with "success" and "no_auto". On code
     * 1 it reports strMessageInfo, cash and coin. A transport error reaches onError as "onFail"
     * plus the exception, and another code arrives as the bare code, so code 2 gives "2".
     */
    public static void getWpReward(int level, CoinRewardCallback callback) {
        RewardApi.saveReward(GlobalConfig.getInstance().getDeviceId(), level, "success", "no_auto", new SimpleCallBack() {
            @Override
            public void onSuccess(Object result) {
                parseResult((String) result);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError("onFail" + e);
                }
                Logger.debug(TAG, "onFail>>");
            }

            public void parseResult(String jsonString) {
                Logger.debug("wp", "jsonString = " + jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        // getJSONObject throws JSONException instead of returning null when data
                        // is missing, so that case goes to the catch and onError.
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            data.optInt("last_time");
                            data.optInt("reward");
                            String info = data.optString("strMessageInfo");

                            double cash = data.optDouble("cash", 0d);
                            long coin = data.optLong("coin", 0);
                            if (callback != null) {
                                callback.onReward(info, cash, coin);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onError("" + code);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError("onError" + e);
                    }
                }
            }

        });
    }

    /**
     * Posts a signed level-reward save: data holds deleve set to level, a fixed ad_id and
     * video_type "success". sign is the MD5 of data's JSON text, then the device id, then a fixed
     * salt, joined in that order. The reply is handled like getRedPacketReward, through
     * RewardCallback.
     */
    public static void saveGameLevelReward(int level, RewardCallback callback) {
        // The outer object is ordered, so the body lists device_id, data and sign in insertion
        // order.
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject(true);
        try {
            object.put("device_id", GlobalConfig.getInstance().getDeviceId());
            com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject(false);
            data.put("deleve", level);
            data.put("ad_id", "1001");
            data.put("video_type", "success");

            object.put("data", data);
            // sign is taken over data.toString(), and the same data object is then serialized into
            // the body. The signed text and the sent text come from one map, so changing data
            // after this line would make them differ.
            object.put("sign", MD5Util.md5(data.toString() + GlobalConfig.getInstance().getDeviceId() + "<SIGN_SALT>"));
        } catch (Exception e) {
            // If building fails, the exception is only printed and the body is still sent with
            // whatever was set, possibly without sign.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        RetrofitHttpManager.post("http://api.example/activity/game_activity_save_reward")
                .requestBody(body).execute(new SimpleCallBack() {

            @Override
            public void onError(ApiException e) {
                Logger.debug(TAG, "getGameLevelRewardData>>>>onError e " + e);
                if (callback != null) {
                    callback.onError("onError" + e);
                }
            }

            @Override
            public void onSuccess(Object result) {
                parseResult((String) result);

            }

            public void parseResult(String result) {
                Logger.debug(TAG, "getGameLevelRewardData>>>>result>>>> " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String strMessageInfo = data.optString("strMessageInfo");

                        double cash = data.optDouble("cash", 0d);
                        long coin = data.optLong("coin", 0);

                        if (callback != null) {
                            callback.onReward(strMessageInfo, cash, coin);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError("onError" + jsonObject.getInt("code"));
                        }

                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError("onError" + e);
                    }
                }

            }

        });


    }

    /**
     * Posts device_id and index, which is set to level, to the lucky-draw endpoint. On code 1
     * onResult gets rotary_index, next_level, tx_type and reward, with missing fields read as 0,
     * 0, "" and "".
     */
    public static void getLuckyDrawData(int level, LuckyDrawCallback callback) {
        Logger.debug(TAG, "getLuckyDrawData>>>>index  " + level);
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject(true);
        try {
            object.put("device_id", GlobalConfig.getInstance().getDeviceId());
            object.put("index", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        RetrofitHttpManager.post("http://api.example/cg_lucky_draw/lucky_draw")
                .requestBody(body).execute(new SimpleCallBack() {

            @Override
            public void onError(ApiException e) {
                Logger.debug(TAG, "getLuckyDrawData>>>>onError e " + e);
                if (callback != null) {
                    callback.onError("onError" + e);
                }
            }

            @Override
            public void onSuccess(Object result) {
                parseResult((String) result);

            }

            public void parseResult(String result) {
                Logger.debug(TAG, "getLuckyDrawData>>>>result>>>> " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // getInt throws for a missing or non-numeric code, which ends in onError with
                    // the exception text.
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int rotary_index = data.optInt("rotary_index");
                        int next_level = data.optInt("next_level");
                        String tx_type = data.optString("tx_type");
                        String reward = data.optString("reward");
                        if (callback != null) {
                            callback.onResult(rotary_index, next_level, tx_type, reward);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError("onError" + jsonObject.getInt("code"));
                        }

                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError("onError" + e);
                    }
                }

            }

        });

    }

    /**
     * onResult receives the four data fields exactly as read from the reply; onError gets
     * "onError" plus the code or exception.
     */
    public interface LuckyDrawCallback {
        void onResult(int rotary_index, int next_level, String tx_type, String reward);
        void onError(String msg);
    }

    /**
     * Same methods as CoinRewardCallback but a separate type, so an implementation of one cannot
     * be passed where the other is required.
     */
    public interface RewardCallback {
        void onReward(String info, double cash, long coin);
        void onError(String msg);
    }
}

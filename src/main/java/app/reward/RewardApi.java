/*
 * Wraps each reward, account and cash-out endpoint in a static method. Each method builds a JSON
 * body with fastjson, posts it through RetrofitHttpManager, and forwards the raw response string
 * or the ApiException to an optional callback. Three methods also sign part of the body: they
 * serialize a nested data object, append the device id and a fixed salt, pass that text through
 * MD5Util.a, and store the result under "sign". Five methods take URLs from ServerUrls and five
 * use literals. No method parses the response, and a null callback simply drops it.
 */
package app.reward;

import com.alibaba.fastjson.JSONObject;
import com.appbox.baseutils.MD5Util;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;

public class RewardApi {

    /**
     * 领取红怪奖励的接口
     * */
    public static void redMonsterReward(String deviceId, final SimpleCallBack<String> callback) {

        // JSONObject(true) is fastjson's ordered form, so keys serialize in insertion order; here
        // it holds only device_id.
        JSONObject data = new JSONObject(true);
        try {
            data.put("device_id", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        // The anonymous callback is a raw SimpleCallBack. onSuccess casts the response to String,
        // so a non-String payload would throw ClassCastException.
        RetrofitHttpManager.post(ServerUrls.redMonsterRewardUrl).requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                handleResponse((String) data);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            // handleResponse is a plain helper, not an override; it logs the body and passes it
            // unchanged to the caller.
            public void handleResponse(String string) throws JSONException {
                Logger.log("reward_api", "reportWatchVideo = " + string);

                if (callback != null) {
                    callback.onSuccess(string);
                }
            }
        });
    }

    /**
     * 获取用户信息接口
     */
    public static void getUserInfo(String deviceId, final SimpleCallBack<String> callback) {

        JSONObject data = new JSONObject(true);
        try {
            data.put("device_id", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        // Same flow as redMonsterReward, but posted to the user-info URL; the response text is
        // forwarded unparsed.
        RetrofitHttpManager.post(ServerUrls.userInfoUrl).requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                handleResponse((String) data);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void handleResponse(String string) throws JSONException {
                Logger.log("reward_api", "reportWatchVideo = " + string);

                if (callback != null) {
                    callback.onSuccess(string);
                }
            }
        });
    }

    /**
     * 保存奖励的接口
     */
    public static void saveReward(String deviceId, int deleve, String status, String uuid, final SimpleCallBack<String> callback) {

        // The outer object is ordered, but signedData below uses the default constructor, which in
        // fastjson is hash-backed, so its key order need not match insertion order.
        JSONObject data = new JSONObject(true);
        try {
            data.put("device_id", deviceId);

            // Only the fields in signedData are covered by the signature. ad_id is fixed to
            // "1001", if_video to 1, and video_type carries uuid.
            JSONObject signedData = new JSONObject();
            signedData.put("deleve", deleve);
            signedData.put("ad_id", "1001");
            signedData.put("status", status);
            signedData.put("if_video", 1);
            signedData.put("video_type", uuid);

            data.put("data", signedData);

            // The signed text is signedData's serialized JSON, then deviceId, then the salt. The
            // same signedData object is serialized again inside data when the body is built.
            // Changing a field after this line would therefore make the body and the sign
            // disagree.
            String signSource = signedData.toString() + deviceId + "SIGN_SALT_PLACEHOLDER";
            Logger.log("sign_md5", "ming = " + signedData.toString());
            String md5String = MD5Util.a(signSource);
            Logger.log("sign_md5", "md5String = " + md5String);
            data.put("sign", md5String);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        RetrofitHttpManager.post(ServerUrls.saveRewardUrl).requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                handleResponse((String) data);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void handleResponse(String string) throws JSONException {
                Logger.log("reward_api", "reportWatchVideo = " + string);

                if (callback != null) {
                    callback.onSuccess(string);
                }
            }
        });
    }

    /**
     * 用户关卡数据上传的接口
     */
    public static void reportUserStat(String deviceId, int deleve, String adId, int times, String status, final SimpleCallBack<String> callback) {

        JSONObject data = new JSONObject(true);
        try {
            data.put("device_id", deviceId);

            // JSONObject(false) is the unordered form, the same as the default constructor; the
            // sign uses whatever order its toString produces.
            JSONObject signedData = new JSONObject(false);
            signedData.put("ad_id", adId);
            signedData.put("deleve", deleve);
            signedData.put("times", times);
            signedData.put("status", status);
            data.put("data", signedData);

            // Same signing scheme as saveReward: the serialized signedData, then deviceId, then
            // the salt.
            String signSource = signedData.toString() + deviceId + "SIGN_SALT_PLACEHOLDER";
            Logger.log("sign_md5", "ming = " + signedData.toString());
            String md5String = MD5Util.a(signSource);
            Logger.log("sign_md5", "md5String = " + md5String);
            data.put("sign", md5String);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        RetrofitHttpManager.post(ServerUrls.userStatUrl).requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                handleResponse((String) data);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void handleResponse(String string) throws JSONException {
                Logger.log("reward_api", "reportWatchVideo = " + string);

                if (callback != null) {
                    callback.onSuccess(string);
                }
            }
        });
    }

    /**
     * 上报视频观看结果
     */
    public static void reportVideo(String deviceId, String uuid, boolean result, final SimpleCallBack<String> callback) {

        // reportVideo puts result and video_type at the top level, outside the signed part.
        JSONObject data = new JSONObject();
        try {
            data.put("device_id", deviceId);
            // Concatenating with "" turns the boolean into the string "true" or "false".
            data.put("result", "" + result);
            data.put("video_type", uuid);

            // Only {"action":"update"} is signed. device_id enters the sign through concatenation,
            // but result and video_type are not covered.
            JSONObject signedData = new JSONObject();
            signedData.put("action", "update");

            String signSource = signedData.toString() + deviceId + "SIGN_SALT_PLACEHOLDER";
            String md5String = MD5Util.a(signSource);
            // The sign is stored before data is attached; the order does not matter because
            // signedData is not changed after it is serialized.
            data.put("sign", md5String);
            data.put("data", signedData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        RetrofitHttpManager.post(ServerUrls.videoUrl).requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                handleResponse((String) data);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void handleResponse(String string) throws JSONException {
                Logger.log("reward_api", "reportWatchVideo = " + string);

                if (callback != null) {
                    callback.onSuccess(string);
                }
            }
        });
    }

    /**
     * Unlike the ServerUrls-based methods, this and the following methods use literal URLs, send
     * no sign, and have no try/catch around the puts.
     */
    public static void getCashingInfo(String deviceId, final SimpleCallBack<String> callback) {
        JSONObject data = new JSONObject();
        data.put("device_id", deviceId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        RetrofitHttpManager.post("https://api-platform.example//platform/withdraw_info").requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                handleResponse((String) data);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void handleResponse(String string) throws JSONException {
                Logger.log("cash_api", "getCashingInfo >>> " + string);

                if (callback != null) {
                    callback.onSuccess(string);
                }
            }
        });
    }

    /**
     * Posts only device_id and forwards the response without logging it.
     */
    public static void convertCoinToCash(String deviceId, final SimpleCallBack<String> callback) {
        JSONObject data = new JSONObject();
        data.put("device_id", deviceId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());

        RetrofitHttpManager.post("https://api-platform.example//platform/coin_balance_to_cash").requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                handleResponse((String) data);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void handleResponse(String string) throws JSONException {
                if (callback != null) {
                    callback.onSuccess(string);
                }
            }
        });
    }

    /**
     * Every argument goes into the body under its own key, amount as a float; realName and idCard
     * are sent as given and nothing is signed.
     */
    public static void requestRedEnvelope(String deviceId, float amount, int dlevel, String realName, String idCard,
                                   String txType, int txLevel, int cgTxIndex, final SimpleCallBack<String> callback) {
        JSONObject data = new JSONObject();
        data.put("device_id", deviceId);
        data.put("amount", amount);
        data.put("dlevel", dlevel);
        data.put("real_name", realName);
        data.put("id_card", idCard);
        data.put("tx_type", txType);
        data.put("tx_level", txLevel);
        data.put("cg_tx_index", cgTxIndex);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        RetrofitHttpManager.post("https://api-platform.example//user/red_envelope").requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                handleResponse((String) data);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void handleResponse(String string) throws JSONException {
                if (callback != null) {
                    callback.onSuccess(string);
                }
            }
        });

    }

    /**
     * Posts device_id and returns the cash record response as raw text.
     */
    public static void getCashRecord(String deviceId, final SimpleCallBack<String> callback) {
        JSONObject data = new JSONObject();
        data.put("device_id", deviceId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        String recordUrl = "https://api-platform.example//platform/cash_record";
        RetrofitHttpManager.post(recordUrl).requestBody(body).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                handleResponse((String) data);
            }

            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void handleResponse(String string) throws JSONException {
                if (callback != null) {
                    callback.onSuccess(string);
                }
            }
        });
    }

    /**
     * The imei argument is sent under the "code" key alongside device_id.
     */
    public static void login(String deviceId, String imei, final SimpleCallBack<String> callback) {
        JSONObject data = new JSONObject();
        data.put("device_id", deviceId);
        data.put("code", imei);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), data.toString());
        String loginUrl = "https://api-platform.example//user/login";
        // Uses BaseSimpleCallBack rather than SimpleCallBack, so the base class handlers run
        // first: super.onError before the caller's onError.
        RetrofitHttpManager.post(loginUrl).requestBody(body).execute(new BaseSimpleCallBack() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                handleResponse((String) data);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void handleResponse(String string) throws JSONException {
                // super.onSuccess gets the raw body before the caller's onSuccess does.
                super.onSuccess(string);
                if (callback != null) {
                    callback.onSuccess(string);
                }
            }
        });
    }
}

/*
 * Starts the FMAgent SDK in its production environment. Each time the SDK reports a black box
 * string, it is kept in the static blackBox and posted to the server with the device id and the
 * given tongdun_info. The post's reply is only logged and its errors are ignored.
 */
package app.reward;

import android.content.Context;
import android.text.TextUtils;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.inter.FMCallback;

import com.alibaba.fastjson.JSONObject;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TongdunManager {

    public static String ACTION_ACTIVATE = "activate";
    public static String ACTION_LOGIN = "login";
    public static String ACTION_BIND = "bind";
    /**
     * Holds the latest value delivered by the SDK callback; it stays empty until the first
     * callback.
     */
    public static String blackBox = "";

    public static void initFMAgent(final Context context, final String tongdunInfo) {
        try {
            // Empty info ends setup before the SDK is touched.
            if (TextUtils.isEmpty(tongdunInfo)){
                return;
            }
            Logger.log("bobge", "initWithCallback");
            if (TextUtils.isEmpty(tongdunInfo)) {
                return;
            }
            FMAgent.initWithCallback(context, FMAgent.ENV_PRODUCTION, new FMCallback() {
                @Override
                public void onEvent(String blackBox) {
                    TongdunManager.blackBox = blackBox;
                    Logger.log("bobge", "initFMAgent black_box=" + blackBox);
                    // Built with true, so the body keeps insertion order: device_id, black_box,
                    // tongdun_info.
                    JSONObject jsonObject = new JSONObject(true);
                    try {
                        jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
                        jsonObject.put("black_box", blackBox);
                        jsonObject.put("tongdun_info", tongdunInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                    RetrofitHttpManager.post("https://game.example/user/black_box").requestBody(body).execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object t) {
                            handleResult((String) t);
                        }

                        @Override
                        public void onError(ApiException e) {

                        }

                        public void handleResult(String result) {
                            Logger.log("bobge", "initFMAgent onSuccess");
                        }
                    });
                }
            });
        }catch (Exception e){
            // Any exception from SDK setup is logged and printed, not rethrown, so the calling
            // thread keeps running.
            Logger.log("bobge", "FMAgent.init"+e.getMessage());
            e.printStackTrace();
        }
    }


}

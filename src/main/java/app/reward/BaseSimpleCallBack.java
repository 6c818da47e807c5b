/*
 * Base callback that inspects every successful reply for a tongdun_info string inside data and,
 * when one is present, starts the FMAgent setup on a background thread. Subclasses keep this
 * behaviour only if their onSuccess override calls super. onError does nothing unless overridden.
 */
package app.reward;

import android.text.TextUtils;

import c.l.e.GameApplication;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSimpleCallBack<T> extends SimpleCallBack<T> {

    @Override
    public void onSuccess(T t) throws JSONException {
        try {
            // The reply is parsed from t.toString(). A reply without a data object throws here and
            // is only logged.
            JSONObject jsonObject = new JSONObject(t.toString());
            JSONObject data = jsonObject.getJSONObject("data");
            int code = jsonObject.optInt("code");
            Logger.log("bobge", "code=" + code);
            if (null != data && code == 1) {
                final String tongdunInfo = data.optString("tongdun_info");
                Logger.log("bobge", "tongdun_info=" + tongdunInfo);
                if (TextUtils.isEmpty(tongdunInfo)) {
                    return;
                }
                // Setup runs on its own thread with the application context, so this callback
                // returns without waiting for the SDK.
                ThreadHelper.createThread("initFMAgent", new Runnable() {
                    @Override
                    public void run() {
                        TongdunManager.initFMAgent(GameApplication.getContext().getApplicationContext(), tongdunInfo);
                    }
                }).start();
            }
        }catch (Exception e){
            Logger.log("bobge", "BaseSimpleCallBack error:"+e.getMessage());
        }
    }

    @Override
    public void onError(ApiException e) {

    }
}

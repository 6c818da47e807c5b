/*
 * Fetches the navigation configuration with an HTTP GET that carries the local game version in the
 * query, and hands a valid result to the caller. A response counts only when Gson parses it, its
 * code is 1, and both nested data levels are non-null. Then three steps run in order: the caller's
 * callback, passing the user fields to the ad SDK manager, and refreshing account info. Every
 * failure is only logged.
 */
package app.reward;

import android.util.Log;

import c.l.e.GameApplication;
import c.l.e.entry.NavigationConfig;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannevel.adx.sdk.AdTool;

public class NavigationLoader {

    public static String lastNavigationUrl;

    public static void requestNavigationConfig(NavigationCallback callback) {

        String requestUrl = "http://api-platform.example/platform/get_navigation_conf?app_name=new_game_app&local_game_version=" + GameVersionUtils.getGameVersion(GameApplication.getHostContext());
        // The callback's onSuccess casts the response to String before parsing it.
        RetrofitHttpManager.get(requestUrl).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onError(ApiException e) {
                Log.i("GlobalConfigTag", "requestData onError ");
            }

            public void handleResponse(String response) {
                Log.i("GlobalConfigTag", "requestData OnSucceed " + response);

                // A JsonSyntaxException is caught and leaves navigation null, so a malformed body
                // ends at the null check below.
                NavigationConfig navigation = null;
                try {
                    navigation = new Gson().fromJson(response, NavigationConfig.class);
                } catch (JsonSyntaxException e) {
                    Log.i("GlobalConfigTag", "requestData " + e);
                }
                if (navigation == null) {
                    Log.i("GlobalConfigTag", "requestData navigation == null ");
                    return;
                }
                // A response with code other than 1, or with either data level null, is dropped
                // with no log and no callback.
                if (navigation.getCode() == 1 && navigation.getData() != null && navigation.getData().getData() != null) {
                    if (callback != null) {
                        callback.onSuccess(navigation);
                    }

                    // Builds JSON object text by concatenation, writing user_id, create_time and
                    // gender each as a quoted string whatever their types.
                    String userInfo = "{\"user_id\":\"" + navigation.getData().getUser_id() + "\",\"create_time\":\"" + navigation.getData().getCreate_time() + "\",\"gender\":\"" + navigation.getData().getGender() + "\"}";
                    AdTool.getAdTool().getAdxManager().setUserInfo(userInfo);

                    // Runs only after the caller's callback and the ad user info update.
                    UserInfoManager.getInstance().refreshAccountInfo();
                }
            }
        });
    }

    /**
     * Receives only successful configs; there is no failure method, so callers are not told when a
     * request fails.
     */
    public interface NavigationCallback {
        void onSuccess(NavigationConfig config);
    }
}

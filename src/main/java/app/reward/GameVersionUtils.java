/*
 * Returns the game version: the gameVersion field of the bundled game/GameConfig.json asset. A
 * version stored under nativeVersionKey replaces it when AbTestUtil accepts that stored value as
 * an A/B test version. Any failure is logged and returns what was set so far: an empty string if
 * the asset step failed, or the asset version if only the stored-version step failed.
 */
package app.reward;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONObject;

public class GameVersionUtils {
    public static String getGameVersion(Context context) {
        String result = "";
        try {
            InputStream is = context.getResources().getAssets().open("game/GameConfig.json");
            // The buffer is sized by available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Bytes are decoded with the platform default charset.
            String content = new String(buffer);
            Logger.log("getGameVversion", ">>>result " + content);
            JSONObject jsonObject = new JSONObject(content);
            result = jsonObject.getString("gameVersion");

            String gameVersion = SharedPrefsUtils.getString("file_user_data", AppConstants.nativeVersionKey, "");
            // Only a stored value that AbTestUtil accepts overrides the asset version.
            boolean abTestVersion = AbTestUtil.isAbTestVersion(gameVersion);
            if (abTestVersion){
                result = gameVersion;
            }

        } catch (Exception e) {
            Logger.log("getGameVversion", "Exception " + e);
            e.printStackTrace();
        }
        return result;
    }
}

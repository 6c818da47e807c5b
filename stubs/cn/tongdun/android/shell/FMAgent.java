// Stand-in for the Tongdun device-risk SDK's FMAgent (not the real SDK).
package cn.tongdun.android.shell;

import android.content.Context;
import android.util.Base64;

import cn.tongdun.android.shell.inter.FMCallback;

import java.nio.charset.StandardCharsets;

/** No risk service here: the black box encodes the package, environment and time of the call. */
public class FMAgent {

    public static final String ENV_PRODUCTION = "production";

    /** Calls back directly, on the caller's thread. */
    public static void initWithCallback(Context context, String env, FMCallback callback) {
        String raw = context.getPackageName() + "|" + env + "|" + System.currentTimeMillis();
        callback.onEvent(Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}

// Stand-in for the TT ad SDK's TTAdSdk (not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** No ad service here: init always succeeds. */
public class TTAdSdk {

    private static final TTAdManager sManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}

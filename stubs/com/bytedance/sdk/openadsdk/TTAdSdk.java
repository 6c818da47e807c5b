// Stand-in for the TT ad SDK's TTAdSdk (not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** No ad service here: init always succeeds. */
public class TTAdSdk {

    /** Set by tests only: every load answers with its error callback instead of an ad. */
    public static boolean refuseLoads;
    /** Set by tests only: a shown reward or full-screen video is skipped (skipped, close; no reward verified). */
    public static boolean skipRewardVideos;
    /** Set by tests only: a shown reward video's reward fails verification (onRewardVerify false). */
    public static boolean failRewardVerify;

    private static final TTAdManager sManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}

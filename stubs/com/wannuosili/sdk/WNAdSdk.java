// Stand-in for the WN ad SDK's WNAdSdk (not the real SDK).
package com.wannuosili.sdk;

/** No ad service here: initialize always succeeds. */
public class WNAdSdk {

    /** Set by tests only: every load answers with its error callback instead of an ad. */
    public static boolean refuseLoads;

    private static final WNAdManager sManager = new WNAdManager();

    public static void initialize(WNAdConfig config) {
    }

    public static WNAdManager getAdManager() {
        return sManager;
    }
}

// Stand-in for the KS ad SDK's KsAdSDK (not the real SDK).
package com.kwad.sdk.api;

import android.content.Context;

/** No ad service here: init always succeeds. */
public class KsAdSDK {

    /** Set by tests only: every load answers with its error callback instead of an ad. */
    public static boolean refuseLoads;

    private static final KsLoadManager sLoadManager = new KsLoadManager();

    public static void init(Context context, SdkConfig config) {
    }

    public static KsLoadManager getLoadManager() {
        return sLoadManager;
    }
}

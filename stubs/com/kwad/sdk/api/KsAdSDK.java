// Stand-in for the KS ad SDK's KsAdSDK (not the real SDK).
package com.kwad.sdk.api;

import android.content.Context;

/** No ad service here: init always succeeds. */
public class KsAdSDK {

    private static final KsLoadManager sLoadManager = new KsLoadManager();

    public static void init(Context context, SdkConfig config) {
    }

    public static KsLoadManager getLoadManager() {
        return sLoadManager;
    }
}

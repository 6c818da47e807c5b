// Stand-in for the TT ad SDK's TTFeedAd (not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/** Stands for a self-rendered feed ad; its view is a plain text view, made on first use. */
public class TTFeedAd {

    private final Context context;
    private View adView;

    TTFeedAd(Context context) {
        this.context = context;
    }

    public View getAdView() {
        if (adView == null) {
            adView = TTStandIn.adView(context);
        }
        return adView;
    }
}

// Stand-in for the TT ad SDK's TTNativeExpressAd (not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/** Stands for a template (express) feed or draw ad; its view is a plain text view, made on first use. */
public class TTNativeExpressAd {

    private final Context context;
    private View adView;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public View getAdView() {
        if (adView == null) {
            adView = TTStandIn.adView(context);
        }
        return adView;
    }
}

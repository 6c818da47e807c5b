// Stand-in for the TT ad SDK's TTSplashAd (not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/** Its view is a plain text view, made on first use. */
public class TTSplashAd {

    private final Context context;
    private View splashView;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = TTStandIn.adView(context);
        }
        return splashView;
    }
}

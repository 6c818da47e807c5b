// Stand-in for the WN ad SDK's WNAdManager (not the real SDK).
package com.wannuosili.sdk;

import android.os.Handler;
import android.os.Looper;

/** Every load answers with an ad on the main looper (onError while WNAdSdk.refuseLoads is set). */
public class WNAdManager {

    /** The code a refused load answers with. */
    private static final int REFUSED = 1001;

    WNAdManager() {
    }

    public void loadRewardVideoAd(WNAdSlot slot, final WNRewardVideoAd.RewardVideoAdListener listener) {
        if (WNAdSdk.refuseLoads) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(REFUSED, "no ad"));
            return;
        }
        final WNRewardVideoAd ad = new WNRewardVideoAd();
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoad(ad));
    }
}

// Stand-in for the WN ad SDK's WNAdManager (not the real SDK).
package com.wannuosili.sdk;

import android.os.Handler;
import android.os.Looper;

/** Every load answers with an ad on the main looper, never an error. */
public class WNAdManager {

    WNAdManager() {
    }

    public void loadRewardVideoAd(WNAdSlot slot, final WNRewardVideoAd.RewardVideoAdListener listener) {
        final WNRewardVideoAd ad = new WNRewardVideoAd();
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoad(ad));
    }
}

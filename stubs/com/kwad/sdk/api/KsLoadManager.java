// Stand-in for the KS ad SDK's KsLoadManager (not the real SDK).
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/** Every load answers with one ad on the main looper (onError while KsAdSDK.refuseLoads is set). */
public class KsLoadManager {

    /** The code a refused load answers with. */
    private static final int REFUSED = 40003;

    KsLoadManager() {
    }

    public void loadFullScreenVideoAd(KsScene scene, final FullScreenVideoAdListener listener) {
        if (KsAdSDK.refuseLoads) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(REFUSED, "no ad"));
            return;
        }
        final List<KsFullScreenVideoAd> ads = Collections.singletonList(new KsFullScreenVideoAd());
        new Handler(Looper.getMainLooper()).post(() -> listener.onFullScreenVideoAdLoad(ads));
    }

    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        if (KsAdSDK.refuseLoads) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(REFUSED, "no ad"));
            return;
        }
        final List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd());
        new Handler(Looper.getMainLooper()).post(() -> listener.onRewardVideoAdLoad(ads));
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }
}

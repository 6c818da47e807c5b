// Stand-in for the KS ad SDK's KsLoadManager (not the real SDK).
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/** Every load answers with one ad on the main looper, never an error. */
public class KsLoadManager {

    KsLoadManager() {
    }

    public void loadFullScreenVideoAd(KsScene scene, final FullScreenVideoAdListener listener) {
        final List<KsFullScreenVideoAd> ads = Collections.singletonList(new KsFullScreenVideoAd());
        new Handler(Looper.getMainLooper()).post(() -> listener.onFullScreenVideoAdLoad(ads));
    }

    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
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

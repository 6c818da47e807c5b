// Stand-in for the TT ad SDK's TTAdNative (not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Every load answers with ads on the main looper; list loads give the slot's ad count, at least
 * one. While {@link TTAdSdk#refuseLoads} is set, every load answers with its error callback instead.
 * The splash timeout is not used.
 */
public class TTAdNative {

    private final Context context;

    /** The code a refused load answers with. */
    private static final int REFUSED = 20001;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * No video load here calls onFullScreenVideoCached or onRewardVideoCached, and no splash load
     * calls onTimeout. This differs from the TT SDK, which reports when the video has been cached
     * and when a splash load runs past its timeout.
     */
    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        if (TTAdSdk.refuseLoads) {
            TTStandIn.onMain(() -> listener.onError(REFUSED, "no ad"));
            return;
        }
        TTStandIn.onMain(() -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()));
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        if (TTAdSdk.refuseLoads) {
            TTStandIn.onMain(() -> listener.onError(REFUSED, "no ad"));
            return;
        }
        final TTRewardVideoAd ad = new TTRewardVideoAd(slot.rewardAmount, slot.rewardName);
        TTStandIn.onMain(() -> listener.onRewardVideoAdLoad(ad));
    }

    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        if (TTAdSdk.refuseLoads) {
            TTStandIn.onMain(() -> listener.onError(REFUSED, "no ad"));
            return;
        }
        TTStandIn.onMain(() -> listener.onSplashAdLoad(new TTSplashAd()));
    }

    public void loadDrawFeedAd(AdSlot slot, final DrawFeedAdListener listener) {
        if (TTAdSdk.refuseLoads) {
            TTStandIn.onMain(() -> listener.onError(REFUSED, "no ad"));
            return;
        }
        final List<TTDrawFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) {
            ads.add(new TTDrawFeedAd());
        }
        TTStandIn.onMain(() -> listener.onDrawFeedAdLoad(ads));
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        if (TTAdSdk.refuseLoads) {
            TTStandIn.onMain(() -> listener.onError(REFUSED, "no ad"));
            return;
        }
        final List<TTFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) {
            ads.add(new TTFeedAd(context));
        }
        TTStandIn.onMain(() -> listener.onFeedAdLoad(ads));
    }

    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        if (TTAdSdk.refuseLoads) {
            TTStandIn.onMain(() -> listener.onError(REFUSED, "no ad"));
            return;
        }
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) {
            ads.add(new TTNativeExpressAd(context));
        }
        TTStandIn.onMain(() -> listener.onNativeExpressAdLoad(ads));
    }

    /** The same template ads as {@link #loadNativeExpressAd}. */
    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    private static int count(AdSlot slot) {
        return Math.max(1, slot.adCount);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}

// Stand-in for the WN ad SDK's WNRewardVideoAd (not the real SDK).
package com.wannuosili.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * An ad with an id of its own. Showing plays through on the main looper: show, video complete,
 * reward verified (no amount or name), close.
 */
public class WNRewardVideoAd {

    private final String id = UUID.randomUUID().toString();
    private InteractionListener listener;

    WNRewardVideoAd() {
    }

    public String getId() {
        return id;
    }

    /** 1, a page ad: the stand-in serves no app downloads (5). */
    public int getType() {
        return 1;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** Ignored: nothing is downloaded. */
    public void setDownloadListener(WNAdDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        final InteractionListener l = listener;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(l::onAdShow);
        handler.post(l::onVideoComplete);
        handler.post(() -> l.onRewardVerify(true, 0, ""));
        handler.post(l::onAdClose);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(WNRewardVideoAd ad);
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }
}

// Stand-in for the TT ad SDK's TTFullScreenVideoAd (not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Showing plays through on the main looper: show, video complete, close (show, skipped, close
 * while {@link TTAdSdk#skipRewardVideos} is set).
 */
public class TTFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** 3, a page ad: the stand-in serves no app downloads (4). */
    public int getInteractionType() {
        return 3;
    }

    /** Ignored: nothing is downloaded. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        TTStandIn.onMain(l::onAdShow);
        TTStandIn.onMain(TTAdSdk.skipRewardVideos ? l::onSkippedVideo : l::onVideoComplete);
        TTStandIn.onMain(l::onAdClose);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}

// Stand-in for the TT ad SDK's TTRewardVideoAd (not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Showing plays through on the main looper: show, video complete, reward verified (with the
 * slot's reward name and amount), close. While {@link TTAdSdk#skipRewardVideos} is set: show,
 * skipped, close; while {@link TTAdSdk#failRewardVerify} is set, the reward is not verified.
 */
public class TTRewardVideoAd {

    private final int rewardAmount;
    private final String rewardName;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(int rewardAmount, String rewardName) {
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** 3, a page ad: the stand-in serves no app downloads (4). */
    public int getInteractionType() {
        return 3;
    }

    /** Ignored: nothing is downloaded. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        TTStandIn.onMain(l::onAdShow);
        if (TTAdSdk.skipRewardVideos) {
            TTStandIn.onMain(l::onSkippedVideo);
            TTStandIn.onMain(l::onAdClose);
            return;
        }
        TTStandIn.onMain(l::onVideoComplete);
        TTStandIn.onMain(() -> l.onRewardVerify(!TTAdSdk.failRewardVerify, rewardAmount, rewardName));
        TTStandIn.onMain(l::onAdClose);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}

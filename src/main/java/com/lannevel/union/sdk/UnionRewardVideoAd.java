/*
 * A loaded reward video: the load listener receives either one ad or an error code and message.
 * The ad holds an interaction listener that is set and read through its own methods.
 * onRewardVerify carries the verify flag, the reward amount and the reward name.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

/**
 * A loaded reward video of one network.
 */
public interface UnionRewardVideoAd {

    UnionRewardAdInteractionListener getAdInteractionListener();

    String getId();

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    interface UnionRewardVideoAdListener {
        void onLoad(UnionRewardVideoAd ad);

        void onError(int code, String message);
    }

    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}

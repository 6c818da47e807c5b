/*
 * A loaded full-screen video: the load listener receives either one ad or an error code and
 * message. The ad holds an interaction listener, which can be read back through its getter, and
 * showFullScreenVideoAd takes the Activity. The interaction callbacks match UnionRewardVideoAd's,
 * onRewardVerify included.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

/**
 * A loaded full-screen video of one network.
 */
public interface UnionFullScreenVideoAd {

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    String getId();

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);

    interface UnionFullScreenVideoAdListener {
        void onLoad(UnionFullScreenVideoAd ad);

        void onError(int code, String message);
    }

    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}

/*
 * Contract only: a listener setter, a show call that takes the Activity, and an id getter; the
 * InteractionListener has five event callbacks, one of them with an interaction type.
 */
package com.lannevel.adx.sdk;

import android.app.Activity;

/**
 * A reward video served by the ADX.
 */
public interface LiquidRewardVideoAd {

    void setInteractionListener(InteractionListener listener);

    void showRewardVideoAd(Activity activity);

    String getId();

    interface InteractionListener {
        void onAdShow();

        void onAdClick(int interactionType);

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify();
    }
}

package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded splash ad.
 */
public interface UnionSplashAd {

    void setInteractionListener(InteractionListener listener);

    void showSplashAd(ViewGroup container);

    interface UnionSplashAdListener {
        void onLoad(UnionSplashAd ad);

        void onError(int code, String message);

        void onTimeout();
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();
    }
}

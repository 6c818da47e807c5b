/*
 * Only listeners: a load reports onLoad, onError or onTimeout, and a shown splash reports show,
 * click and skip.
 */
package com.lannevel.union.sdk;

import android.view.View;

/**
 * A loaded splash ad.
 */
public interface UnionSplashAd {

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

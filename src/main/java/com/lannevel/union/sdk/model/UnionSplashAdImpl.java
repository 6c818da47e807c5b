package com.lannevel.union.sdk.model;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A splash ad of TT or of GDT. The static race state decides which of several sources started
 * for one splash delivers: 0 open, 1 filled, -1 failed.
 */
public class UnionSplashAdImpl implements UnionSplashAd {
    private static final AtomicInteger sRaced = new AtomicInteger(0);

    public UnionSplashAdImpl(AdInfo adInfo, String adSource) {
    }

    public UnionSplashAdImpl(TTSplashAd ttSplashAd, AdInfo adInfo) {
    }

    /**
     * Sets the race state and returns the one it replaced.
     */
    public static int getAndSetRaced(int value) {
        return sRaced.getAndSet(value);
    }

    /**
     * Null: nothing in the app sets a listener on a splash ad.
     */
    public InteractionListener getInteractionListener() {
        return null;
    }
}

package com.lannevel.union.sdk.model;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A splash ad of TT (holding the TT ad) or of GDT (shown by GDTHelper). The static race state
 * decides which of several sources started for one splash delivers: 0 open, 1 filled, -1 failed.
 */
public class UnionSplashAdImpl implements UnionSplashAd {
    private static final AtomicInteger sRaced = new AtomicInteger(0);

    private TTSplashAd ttSplashAd;
    private AdInfo adInfo;
    private String adSource;
    private InteractionListener interactionListener;

    public UnionSplashAdImpl(AdInfo adInfo, String adSource) {
        this.adInfo = adInfo;
        this.adSource = adSource;
    }

    public UnionSplashAdImpl(TTSplashAd ttSplashAd, AdInfo adInfo) {
        this.ttSplashAd = ttSplashAd;
        this.adInfo = adInfo;
        this.adSource = "tt";
    }

    /**
     * Sets the race state and returns the one it replaced.
     */
    public static int getAndSetRaced(int value) {
        return sRaced.getAndSet(value);
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void showSplashAd(ViewGroup container) {
        if ("gdt".equalsIgnoreCase(adSource)) {
            GDTHelper.showSplashAd(container);
            return;
        }
        View view = ttSplashAd != null ? ttSplashAd.getSplashView() : null;
        if (view == null || container == null) {
            Log.e("UAD_LOG", "开屏广告无可展示的视图");
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
        UnionAdTracker.impress(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
    }
}

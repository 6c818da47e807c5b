package com.lannevel.union.sdk.model;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;

/**
 * A TT draw video ad, self-rendered or template (express).
 */
public class UnionDrawVideoAdImpl implements UnionDrawVideoAd {
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private AdInfo adInfo;

    public UnionDrawVideoAdImpl(TTDrawFeedAd ttDrawFeedAd, AdInfo adInfo) {
        this.ttDrawFeedAd = ttDrawFeedAd;
        this.adInfo = adInfo;
    }

    public UnionDrawVideoAdImpl(TTNativeExpressAd ttExpressAd, AdInfo adInfo) {
        this.ttExpressAd = ttExpressAd;
        this.adInfo = adInfo;
    }

    @Override
    public View getView() {
        if (ttDrawFeedAd != null) {
            return ttDrawFeedAd.getAdView();
        }
        return ttExpressAd != null ? ttExpressAd.getAdView() : null;
    }
}

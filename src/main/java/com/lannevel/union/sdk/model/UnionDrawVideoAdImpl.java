package com.lannevel.union.sdk.model;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;

/**
 * A TT draw video ad, self-rendered or template (express); callers only pass it on.
 */
public class UnionDrawVideoAdImpl implements UnionDrawVideoAd {

    public UnionDrawVideoAdImpl(TTDrawFeedAd ttDrawFeedAd, AdInfo adInfo) {
    }

    public UnionDrawVideoAdImpl(TTNativeExpressAd ttExpressAd, AdInfo adInfo) {
    }
}

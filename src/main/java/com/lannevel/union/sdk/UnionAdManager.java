/*
 * Load calls, one per format: every one except loadFeedAd reports through a listener's onLoad or
 * onError, while loadFeedAd returns the UnionFeedAd directly. loadSplashAd also takes a timeout,
 * and loadUnionVideoAd takes both a reward listener and a full-screen listener.
 */
package com.lannevel.union.sdk;

/**
 * The mediation's load calls, one per ad format.
 */
public interface UnionAdManager {

    void loadDrawVideoAd(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);

    void loadDrawVideoAdAsync(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);

    UnionFeedAd loadFeedAd(UnionAdSlot adSlot);

    void loadFeedAdAsync(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener);

    void loadFullScreenVideoAd(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener);

    void loadRewardVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener);

    void loadSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeout);

    void loadUnionVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                          UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener);
}

// Stand-in for the TT ad SDK's TTDrawFeedAd (not the real SDK).
package com.bytedance.sdk.openadsdk;

/** A self-rendered draw (video stream) ad; callers only pass it on. */
public class TTDrawFeedAd {

    TTDrawFeedAd() {
    }
}

// Stand-in for the TT ad SDK's TTSplashAd (not the real SDK).
package com.bytedance.sdk.openadsdk;

/** A loaded splash ad; callers only pass it on. */
public class TTSplashAd {

    TTSplashAd() {
    }
}

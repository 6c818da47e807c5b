/*
 * Wraps one loaded full-screen video ad from one of several ad networks behind the
 * UnionFullScreenVideoAd interface, with the adSource string choosing the network. On show, it
 * either drives the held network ad object or hands the call to a helper. For the two networks
 * whose ad objects it holds, it first attaches callbacks that report each event to UnionAdTracker
 * and then forward it to the caller's listener. Both callback sets share exposureTime, so the
 * close event can report how long the ad was on screen. The caller's listener must be set before
 * showing, because it is captured when the callbacks are bound.
 */
package com.lannevel.union.sdk.model;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

public class UnionFullScreenAdImpl implements UnionFullScreenVideoAd {

    private TTFullScreenVideoAd ttFullScreenVideoAd;
    private KsFullScreenVideoAd ksFullScreenVideoAd;
    private AdInfo adInfo;
    /**
     * Defaults to "tt" so the TT constructor needs no explicit source, while the KS constructor
     * overwrites it with "ks".
     */
    private String adSource = "tt";
    /**
     * Set to the current time when playback starts; the close callbacks subtract it to get the
     * on-screen duration, for example 1000 at start and 16000 at close reports 15000 ms.
     */
    private long exposureTime = 0;
    private UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener;

    public UnionFullScreenAdImpl(TTFullScreenVideoAd ttFullScreenVideoAd, AdInfo adInfo) {
        this.ttFullScreenVideoAd = ttFullScreenVideoAd;
        this.adInfo = adInfo;
    }

    public UnionFullScreenAdImpl(KsFullScreenVideoAd ksFullScreenVideoAd, AdInfo adInfo) {
        this.ksFullScreenVideoAd = ksFullScreenVideoAd;
        this.adInfo = adInfo;
        this.adSource = "ks";
    }

    /**
     * Holds no network ad object, so only the "gdt" and "ymb"/"smb"/"mvt"/"upy" sources can show
     * from it; "tt" or "ks" here ends in the not-shown report.
     */
    public UnionFullScreenAdImpl(AdInfo adInfo, String adSource) {
        this.adSource = adSource;
        this.adInfo = adInfo;
    }

    @Override
    public UnionFullScreenAdInteractionListener getAdInteractionListener() {
        return this.unionFullScreenAdInteractionListener;
    }

    @Override
    public String getId() {
        // Only TT ads expose the AdInfo uuid; every other source returns an empty id even when
        // adInfo is set.
        if ("tt".equalsIgnoreCase(adSource)) {
            return this.adInfo != null ? this.adInfo.getUuid() : "";
        } else {
            return "";
        }
    }

    /**
     * Binds KS playback events to tracking and to the listener captured at show time; each call
     * installs a fresh callback object, so its flags start false for every show.
     */
    private void bindData(KsFullScreenVideoAd ad, final UnionFullScreenAdInteractionListener listener) {
        // A null or disabled ad only logs an error and gets no callbacks; showFullScreenVideoAd
        // still goes on to call show on it.
        if (ad == null || !ad.isAdEnable()) {
            Log.e("UAD_LOG", "\u6682\u2f46\u53ef\u2f64\u5168\u5c4f\u89c6\u9891\u2f34\u544a\uff0c\u8bf7\u7b49\u5f85\u7f13\u5b58\u52a0\u8f7d\u6216\u8005\u91cd\u65b0\u5237\u65b0");
            return;
        }
        ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            private boolean downloadStarted;
            private boolean isSkip;

            @Override
            public void onAdClicked() {
                UnionAdTracker.click(UnionFullScreenAdImpl.this.adInfo);
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
                // Download start is tracked only on the first click of an app ad, because the flag
                // stays true for the rest of this callback object's life.
                if (UnionFullScreenAdImpl.this.adInfo.isApp() && !downloadStarted) {
                    UnionAdTracker.downloadStart(UnionFullScreenAdImpl.this.adInfo);
                    GDTHelper.registerInstallingApp(UnionFullScreenAdImpl.this.adInfo.getPackageName(), adInfo);
                    downloadStarted = true;
                }
            }

            @Override
            public void onPageDismiss() {
                UnionAdTracker.close(UnionFullScreenAdImpl.this.adInfo);
                // Duration is measured from the latest play start recorded in the shared
                // exposureTime field.
                UnionAdTracker.exposure(UnionFullScreenAdImpl.this.adInfo, System.currentTimeMillis() - exposureTime);
                if (listener != null) {
                    // The reward is verified unless a skip was seen: after onSkippedVideo this
                    // passes false, otherwise true, always with amount 0 and an empty name.
                    listener.onRewardVerify(!isSkip, 0, "");
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                UnionAdTracker.complete(UnionFullScreenAdImpl.this.adInfo);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoPlayStart() {
                UnionAdTracker.impress(UnionFullScreenAdImpl.this.adInfo);
                exposureTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onSkippedVideo() {
                UnionAdTracker.skip(UnionFullScreenAdImpl.this.adInfo);
                isSkip = true;
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }
        });
    }

    /**
     * Binds TT events the same way as the KS version, except that a download listener is added for
     * download ads and a click does not itself start download tracking.
     */
    private void bindData(TTFullScreenVideoAd ad, final UnionFullScreenAdInteractionListener listener) {
        if (ad == null) {
            return;
        }
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            private boolean isSkip;

            @Override
            public void onAdShow() {
                UnionAdTracker.impress(UnionFullScreenAdImpl.this.adInfo);
                exposureTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                UnionAdTracker.click(UnionFullScreenAdImpl.this.adInfo);
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                UnionAdTracker.close(UnionFullScreenAdImpl.this.adInfo);
                UnionAdTracker.exposure(UnionFullScreenAdImpl.this.adInfo, System.currentTimeMillis() - exposureTime);
                if (listener != null) {
                    // isSkip belongs to this callback object, so a skip in an earlier show does
                    // not affect the reward result of a later one.
                    listener.onRewardVerify(!isSkip, 0, "");
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                UnionAdTracker.complete(UnionFullScreenAdImpl.this.adInfo);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onSkippedVideo() {
                UnionAdTracker.skip(UnionFullScreenAdImpl.this.adInfo);
                isSkip = true;
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }
        });
        // interaction type 4: app download ad
        if (ad.getInteractionType() == 4) {
            // This download listener is attached only for interaction type 4, so other TT ads
            // never report download or install tracking.
            ad.setDownloadListener(new TTAppDownloadListener() {

                private boolean downloadFinished;
                private boolean downloadStarted;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // Active-download callbacks can arrive many times during one download; the
                    // flag limits download-start tracking to the first of them.
                    if (!downloadStarted) {
                        UnionAdTracker.downloadStart(UnionFullScreenAdImpl.this.adInfo);
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    // Install-start tracking and registration of the package with TTHelper happen
                    // once per listener, even if the finish callback repeats.
                    if (!downloadFinished) {
                        UnionAdTracker.installStart(UnionFullScreenAdImpl.this.adInfo);
                        if (UnionFullScreenAdImpl.this.adInfo != null) {
                            TTHelper.registerInstallingApp(UnionFullScreenAdImpl.this.adInfo.getPackageName(), UnionFullScreenAdImpl.this.adInfo);
                        }
                        downloadFinished = true;
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    @Override
    public void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener) {
        // Only stored here; it takes effect when showFullScreenVideoAd binds callbacks, so setting
        // it after show does not reach an ad that is already playing.
        this.unionFullScreenAdInteractionListener = unionFullScreenAdInteractionListener;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        // A "tt" or "ks" source whose ad object is null does not return, falls through the later
        // checks and ends in noShowRewardVideoAd.
        if ("tt".equalsIgnoreCase(this.adSource)) {
            if (ttFullScreenVideoAd != null) {
                bindData(ttFullScreenVideoAd, this.unionFullScreenAdInteractionListener);
                ttFullScreenVideoAd.showFullScreenVideoAd(activity);
                return;
            }
        }
        if ("gdt".equalsIgnoreCase(this.adSource)) {
            // The GDT ad is shown through the helper without binding this object's listener or
            // tracking callbacks.
            GDTHelper.showFullScreenVideoAd(activity);
            return;
        }
        if ("ks".equalsIgnoreCase(this.adSource)) {
            if (this.ksFullScreenVideoAd != null) {
                bindData(ksFullScreenVideoAd, this.unionFullScreenAdInteractionListener);
                // The KS show call is passed null as its second argument.
                ksFullScreenVideoAd.showFullScreenVideoAd(activity,null);
                return;
            }
        }
        if ("ymb".equalsIgnoreCase(this.adSource)
                || "smb".equalsIgnoreCase(this.adSource)
                || "mvt".equalsIgnoreCase(this.adSource)
                || "upy".equalsIgnoreCase(this.adSource)) {
            // The source code is mapped to the helper's network name: "smb" to "sigmob", "mvt" to
            // "mobvista", "upy" to "uniplay", and "ymb" to "yomob".
            YomobHelper.showRewardVideoAd(activity,
                    "smb".equalsIgnoreCase(this.adSource) ? "sigmob" :
                            ("mvt".equalsIgnoreCase(this.adSource) ? "mobvista" :
                                    ("upy".equalsIgnoreCase(this.adSource) ? "uniplay" : "yomob")),
                    adInfo);
        } else {
            // Any source no branch could show, including unknown strings, is reported to the
            // tracker together with the adSource value.
            UnionAdTracker.noShowRewardVideoAd(adInfo, adSource);
        }
    }
}

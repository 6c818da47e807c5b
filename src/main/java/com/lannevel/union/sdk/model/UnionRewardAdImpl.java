/*
 * Wraps one loaded rewarded-video ad from one of several ad networks behind the UnionRewardVideoAd
 * interface, tagging it with a short source string chosen by the constructor used. When
 * showRewardVideoAd runs, the tag picks a branch: for networks whose ad object is held here, the
 * matching bindData overload attaches a network-specific listener and then the ad object is asked
 * to show; other tags go to static helper classes instead. Each attached listener reports
 * impressions, clicks, closes, completions, rewards, skips and download steps to UnionAdTracker,
 * then forwards the event to the caller's listener. The exposureTime field is shared by these
 * listeners: it is stamped on show and read on close to report how long the ad stayed visible.
 */
package com.lannevel.union.sdk.model;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.WNHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.wannuosili.sdk.WNAdDownloadListener;
import com.wannuosili.sdk.WNRewardVideoAd;

public class UnionRewardAdImpl implements UnionRewardVideoAd {

    private TTRewardVideoAd ttRewardVideoAd;
    private KsRewardVideoAd ksRewardVideoAd;
    private AdInfo adInfo;
    /**
     * Set to "tt", "ks", "adx" or "wn" by the typed constructors, or to any string by the (AdInfo,
     * String) constructor; every comparison against it is case-insensitive, so "TT" and "tt" take
     * the same branch.
     */
    private String adSource;
    private LiquidRewardVideoAd liquidRewardVideoAd;
    private WNRewardVideoAd wnRewardVideoAd;
    /**
     * Epoch milliseconds of the most recent show event for the tt, ks and wn listeners; it stays 0
     * until one of them fires, and the adx listener never touches it.
     */
    private long exposureTime = 0;

    public UnionRewardAdImpl(TTRewardVideoAd ttRewardVideoAd, AdInfo adInfo) {
        this.adSource = "tt";
        this.ttRewardVideoAd = ttRewardVideoAd;
        this.adInfo = adInfo;
    }

    public UnionRewardAdImpl(KsRewardVideoAd ksRewardVideoAd, AdInfo adInfo) {
        this.adSource = "ks";
        this.ksRewardVideoAd = ksRewardVideoAd;
        this.adInfo = adInfo;
    }
    public UnionRewardAdImpl(LiquidRewardVideoAd liquidRewardVideoAd, AdInfo adInfo) {
        this.adSource = "adx";
        this.liquidRewardVideoAd = liquidRewardVideoAd;
        this.adInfo = adInfo;
    }
    public UnionRewardAdImpl(WNRewardVideoAd wnRewardVideoAd, AdInfo adInfo) {
        this.adSource = "wn";
        this.wnRewardVideoAd = wnRewardVideoAd;
        this.adInfo = adInfo;
    }

    /**
     * Used for sources with no ad object stored here, such as "gdt", "ssp", "ymb", "smb", "mvt"
     * and "upy", which showRewardVideoAd hands to helper classes; any other tag reaches the final
     * else and is reported through noShowRewardVideoAd.
     */
    public UnionRewardAdImpl(AdInfo adInfo, String adSource) {
        this.adSource = adSource;
        this.adInfo = adInfo;
    }

    /**
     * 设置广告互动监听回调
     */
    private UnionRewardAdInteractionListener unionRewardAdInteractionListener;

    /**
     * The anonymous listeners capture the listener parameter, which shadows the field, so a later
     * setUnionRewardAdInteractionListener call does not reach a listener bound here until the next
     * showRewardVideoAd call rebinds it. A null ad makes this method do nothing.
     */
    private void bindData(TTRewardVideoAd ttRewardVideoAd, UnionRewardAdInteractionListener unionRewardAdInteractionListener) {
        if (null != ttRewardVideoAd) {
            ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    UnionAdTracker.impress(adInfo);
                    // The timestamp is taken when the show event arrives, so the duration sent on
                    // close covers only the time the ad was visible.
                    exposureTime = System.currentTimeMillis();
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onAdShow();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    UnionAdTracker.click(adInfo);
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onAdVideoBarClick();
                    }
                }

                @Override
                public void onAdClose() {
                    UnionAdTracker.close(adInfo);
                    // Example: shown at 1,000,000 ms and closed at 1,030,000 ms, so 30,000 ms is
                    // reported as the exposure.
                    UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    UnionAdTracker.complete(adInfo);
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoError() {
                    // Video errors are passed on to the caller but are not sent to UnionAdTracker.
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onVideoError();
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    // The reward is tracked whether rewardVerify is true or false; the caller
                    // receives the flag unchanged and decides.
                    UnionAdTracker.reward(adInfo);
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                    }
                }

                @Override
                public void onSkippedVideo() {
                    UnionAdTracker.skip(adInfo);
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onSkippedVideo();
                    }
                }

            });

            // interaction type 4: download ad
            if (ttRewardVideoAd.getInteractionType() == 4) {
                // The two flags belong to this listener instance, so each new binding starts with
                // both false and reports each download step once per show.
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean downloadStarted;
                    private boolean downloadFinished;
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes,
                                                 String fileName, String appName) {
                        // This callback can fire many times as progress updates, and the flag
                        // keeps downloadStart to a single report.
                        if (!downloadStarted) {
                            UnionAdTracker.downloadStart(adInfo);
                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                 String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                 String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!downloadFinished) {
                            // installStart is reported even when adInfo is null; only the package
                            // registration with TTHelper needs a non-null adInfo.
                            UnionAdTracker.installStart(adInfo);
                            if (adInfo != null) {
                                TTHelper.registerInstallingApp(adInfo.getPackageName(), adInfo);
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

    }

    private void bindData(KsRewardVideoAd ksRewardVideoAd, UnionRewardAdInteractionListener unionRewardAdInteractionListener) {
        // A KS ad that is not enabled gets no listener and only an error log, yet
        // showRewardVideoAd still calls show on it, so none of its events are tracked or
        // forwarded.
        if (null != ksRewardVideoAd && ksRewardVideoAd.isAdEnable()) {

            ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                // For KS the download has no callback of its own here; the first click on an app
                // ad stands for the download start.
                private boolean downloadStarted;

                @Override
                public void onAdClicked() {
                    UnionAdTracker.click(adInfo);
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onAdVideoBarClick();
                    }
                    // adInfo is read here without a null check, so KS ads must be built with a
                    // non-null AdInfo. Later clicks still report click, but not downloadStart
                    // again.
                    if (adInfo.isApp() && !downloadStarted) {
                        UnionAdTracker.downloadStart(adInfo);
                        // The package is registered with GDTHelper on the first click, while the
                        // download may still be running.
                        GDTHelper.registerInstallingApp(adInfo.getPackageName(), adInfo);
                        downloadStarted = true;
                    }
                }

                @Override
                public void onPageDismiss() {
                    UnionAdTracker.close(adInfo);
                    UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onAdClose();
                    }
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onVideoError();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    UnionAdTracker.complete(adInfo);
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoPlayStart() {
                    // Playback start stands in for the show event on KS, so the impression and
                    // exposure timestamp are taken here.
                    UnionAdTracker.impress(adInfo);
                    exposureTime = System.currentTimeMillis();
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onAdShow();
                    }
                }

                @Override
                public void onRewardVerify() {
                    UnionAdTracker.reward(adInfo);
                    if (unionRewardAdInteractionListener != null) {
                        // The KS callback carries no verify flag, amount or name, so true, 0 and
                        // an empty string are forwarded in their place.
                        unionRewardAdInteractionListener.onRewardVerify(true, 0, "");
                    }

                }

            });
        } else {
            // Logged under the tag UAD_LOG when the KS ad is null or not enabled.
            Log.e("UAD_LOG", "\u6682\u2f46\u53ef\u2f64\u6fc0\u52b1\u89c6\u9891\u2f34\u544a\uff0c\u8bf7\u7b49\u5f85\u7f13\u5b58\u52a0\u8f7d\u6216\u8005\u91cd\u65b0\u5237\u65b0");
        }
    }
    /**
     * No null check here; showRewardVideoAd only calls this after checking that
     * liquidRewardVideoAd is non-null. Events are forwarded only, with no UnionAdTracker calls and
     * no exposure timing.
     */
    private void bindData(LiquidRewardVideoAd liquidRewardVideoAd, UnionRewardAdInteractionListener unionRewardAdInteractionListener) {

        liquidRewardVideoAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {

            @Override
            public void onAdShow() {
                if (unionRewardAdInteractionListener != null) {
                    unionRewardAdInteractionListener.onAdShow();
                }
            }

            @Override
            public void onAdClick(int interactionType) {
                if (unionRewardAdInteractionListener != null) {
                    unionRewardAdInteractionListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                if (unionRewardAdInteractionListener != null) {
                    unionRewardAdInteractionListener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                if (unionRewardAdInteractionListener != null) {
                    unionRewardAdInteractionListener.onVideoComplete();
                }
            }


            @Override
            public void onRewardVerify() {
                if (unionRewardAdInteractionListener != null) {
                    // The same fixed values as the KS branch are forwarded, since this callback
                    // carries no reward details.
                    unionRewardAdInteractionListener.onRewardVerify(true, 0, "");
                }

            }

        });

    }

    private void bindData(WNRewardVideoAd wnRewardVideoAd, UnionRewardAdInteractionListener unionRewardAdInteractionListener) {
        if (null != wnRewardVideoAd) {
            wnRewardVideoAd.setInteractionListener(new WNRewardVideoAd.InteractionListener() {
                @Override
                public void onAdShow() {
                    UnionAdTracker.impress(adInfo);
                    // As with TT, the show time is stamped here and used by onAdClose below to
                    // work out the exposure duration.
                    exposureTime = System.currentTimeMillis();
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onAdShow();
                    }
                }

                @Override
                public void onAdClick() {
                    UnionAdTracker.click(adInfo);
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onAdVideoBarClick();
                    }
                }

                @Override
                public void onAdClose() {
                    UnionAdTracker.close(adInfo);
                    UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onAdClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    UnionAdTracker.complete(adInfo);
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onVideoComplete();
                    }
                }


                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    UnionAdTracker.reward(adInfo);
                    if (unionRewardAdInteractionListener != null) {
                        unionRewardAdInteractionListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                    }
                }

            });

            // Only ads whose type is 5 get a download listener; for other types no download steps
            // are tracked.
            if (wnRewardVideoAd.getType() == 5) {
                wnRewardVideoAd.setDownloadListener(new WNAdDownloadListener() {
                    private boolean downloadStarted;
                    private boolean downloadFinished;

                    @Override
                    public void onDownloadFailed(String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!downloadFinished) {
                            // Like the TT path, installStart is reported once per binding, and
                            // registration with WNHelper is skipped when adInfo is null.
                            UnionAdTracker.installStart(adInfo);
                            if (adInfo != null) {
                                WNHelper.registerInstallingApp(adInfo.getPackageName(), adInfo);
                            }
                            downloadFinished = true;
                        }
                    }

                    @Override
                    public void onDownloadStarted(long totalBytes, String fileName, String appName) {
                        // The flag keeps downloadStart to one report per binding even if the start
                        // callback fires more than once.
                        if (!downloadStarted) {
                            UnionAdTracker.downloadStart(adInfo);
                            downloadStarted = true;
                        }
                    }
                });
            }
        }

    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return unionRewardAdInteractionListener;
    }

    @Override
    public String getId() {
        // adx and wn ids come from the ad object and tt ids from the AdInfo uuid; ks and every
        // other tag, or a null object, give an empty string.
        if ("adx".equalsIgnoreCase(adSource)) {
            return liquidRewardVideoAd != null ? liquidRewardVideoAd.getId() : "";
        }
        if ("tt".equalsIgnoreCase(adSource)) {
            return adInfo != null ? adInfo.getUuid() : "";
        }
        if ("wn".equalsIgnoreCase(adSource)) {
            return wnRewardVideoAd != null ? wnRewardVideoAd.getId() : "";
        }
        return "";
    }

    /**
     * 设置广告互动监听回调
     */
    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener unionRewardAdInteractionListener) {
        // Only stored here; it is bound to the network ad on the next showRewardVideoAd call, so
        // it must be set before that call to receive events.
        this.unionRewardAdInteractionListener = unionRewardAdInteractionListener;
    }

    /**
     * 展示激励视频广告
     */
    @Override
    public void showRewardVideoAd(Activity activity) {
        // Each network branch also requires its ad object to be non-null. Example: tag "tt" with a
        // null ttRewardVideoAd matches none of the later tags and ends in noShowRewardVideoAd.
        if ("adx".equalsIgnoreCase(this.adSource) && liquidRewardVideoAd != null) {
            // The listener is bound before show so that the first show event is not missed; it is
            // rebound on every call.
            bindData(liquidRewardVideoAd, unionRewardAdInteractionListener);
            liquidRewardVideoAd.showRewardVideoAd(activity);
        } else if ("tt".equalsIgnoreCase(this.adSource) && ttRewardVideoAd != null) {
            bindData(ttRewardVideoAd, unionRewardAdInteractionListener);
            ttRewardVideoAd.showRewardVideoAd(activity);
        } else if ("gdt".equalsIgnoreCase(this.adSource)) {
            // The gdt and ssp helpers are called with no activity and no AdInfo from this object.
            GDTHelper.showRewardVideoAd();
        } else if ("ssp".equalsIgnoreCase(this.adSource)) {
            SSPHelper.showRewardVideoAd();
        } else if ("wn".equalsIgnoreCase(this.adSource) && wnRewardVideoAd != null) {
            bindData(wnRewardVideoAd, unionRewardAdInteractionListener);
            wnRewardVideoAd.showRewardVideoAd(activity);
        } else if ("ks".equalsIgnoreCase(this.adSource) && ksRewardVideoAd != null) {
            bindData(ksRewardVideoAd, unionRewardAdInteractionListener);
            // KS takes a second show argument, passed here as null.
            ksRewardVideoAd.showRewardVideoAd(activity, null);

        } else if ("ymb".equalsIgnoreCase(this.adSource)
                || "smb".equalsIgnoreCase(this.adSource)
                || "mvt".equalsIgnoreCase(this.adSource)
                || "upy".equalsIgnoreCase(this.adSource)) {
            // Maps the tag to a platform name for YomobHelper; since the compare ignores case,
            // "SMB" becomes "sigmob". The default value "yomob" covers "ymb", which the last
            // branch also sets explicitly.
            String platform = "yomob";
            if ("smb".equalsIgnoreCase(this.adSource)) {
                platform = "sigmob";
            } else if ("mvt".equalsIgnoreCase(this.adSource)) {
                platform = "mobvista";
            } else if ("upy".equalsIgnoreCase(this.adSource)) {
                platform = "uniplay";
            } else if ("ymb".equalsIgnoreCase(this.adSource)) {
                platform = "yomob";
            }
            YomobHelper.showRewardVideoAd(activity, platform, this.adInfo);
        } else {
            // Reached for unknown tags and for tt, adx, wn or ks tags whose ad object is null; the
            // tag is passed along with adInfo.
            UnionAdTracker.noShowRewardVideoAd(adInfo, this.adSource);
        }
    }
}

/*
 * Static helper that adapts the com.qq.e ad SDK to this library's union ad interfaces for splash,
 * reward video, template feed, self-rendered feed and full-screen ads. Each fetch method rejects a
 * null slot, reports realSlot to UnionAdTracker and builds an SDK ad object with an anonymous
 * listener. That listener turns SDK callbacks into union listener calls and tracker events.
 * Loading starts at once, except for splash, which only fetches when showSplashAd runs. The show
 * methods act on the newest ad object held in a static field, and the reward and full-screen flows
 * share one start time for measuring how long an ad stays open. Clicks on app ads record the
 * package in installedApks so that a later installFinish call can report the install.
 */
package com.lannevel.union.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.model.UnionSplashAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Every member is static, so all callers share one reward ad, one splash ad, one interstitial and
 * one unified feed loader, and a new fetch of a type replaces that type's previous object.
 */
public class GDTHelper {
    private static final String TAG = GDTHelper.class.getSimpleName();
    /**
     * Set by each fetchRewardAd and read by showRewardVideoAd, so a show after two fetches plays
     * the second ad. The listener's onADLoad also parses from this field, so it reflects whichever
     * reward ad was created last.
     */
    private static RewardVideoAD rewardVideoAD;
    /**
     * Shared by the splash and reward flows and replaced in each of their load callbacks. Every
     * tracker call reads the latest value, so a second load of either type changes what an earlier
     * ad's callbacks report. It is null until the first load completes. Full-screen ads keep their
     * own.
     */
    private static AdInfo gdtAdInfo;
    /**
     * Start time in milliseconds, written when a reward ad shows or a full-screen ad opens and
     * read on close to get the viewing time. Both flows write the same field, so overlapping
     * reward and full-screen ads share one start time.
     */
    private static long exposureTime ;
    /**
     * Newest splash ad. onADLoaded parses from this field when it fires rather than from a
     * captured reference, so it reads whichever splash ad was created last.
     */
    private static SplashAD splashAD; //开屏
    /**
     * Package name to the ad info of an app download that a click started. It is created lazily by
     * registerInstallingApp and drained by installFinish. As a WeakHashMap, an entry may be
     * cleared once nothing else holds its key string strongly, and installFinish then finds
     * nothing for that package.
     */
    private static WeakHashMap<String, AdInfo> installedApks;
    /**
     * Newest full-screen ad. fetchFullScreenAd closes and destroys any previous one before
     * replacing it, so at most one is held here.
     */
    private static UnifiedInterstitialAD unifiedInterstitialAD;//插屏
    /**
     * Loader for self-rendered feed ads, replaced on each fetchFeedAd call.
     */
    private static NativeUnifiedAD nativeUnifiedAD;

    public static void fetchSplashAd(final UnionAdSlot adSlot,
                                     final UnionSplashAd.UnionSplashAdListener listener,
                                     long timeoutLimit) {
        // A null slot ends the call at once. The listener gets error 60001 and the tracker gets
        // slot id 0 with the same code, because there is no slot to read an id from.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT开屏广告错误");
            }
            long slotId = 0;
            if(adSlot != null ){
                slotId = adSlot.getSlotId();
            }
            UnionAdTracker.error(slotId, "gdt", 60001, "");
            Log.e("UAD_LOG", "请求GDT开屏广告错误 60001");
            return;
        }

        // The real slot is reported before the SDK object exists, so it is counted even if loading
        // later fails.
        UnionAdTracker.realSlot(adSlot, "gdt");

        // The wrapper takes gdtAdInfo as it stands now: null before any splash or reward load,
        // otherwise the info of the previous such ad. It does not take the info that this splash's
        // onADLoaded later parses.
        final UnionSplashAdImpl unionSplashAd = new UnionSplashAdImpl(gdtAdInfo, "gdt");

        // Only constructs the splash ad with the current activity. Nothing is fetched until
        // showSplashAd passes a container to fetchAndShowIn. timeoutLimit is narrowed to int for
        // the SDK.
        splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getAppId(),
                adSlot.getUnitId(), new SplashADListener() {
            // Per-listener flag, so the download start and the install registration happen once
            // per splash ad however many times it is clicked.
            private boolean downloadStarted = false;
            @Override
            public void onADDismissed() {
                // A dismissal is reported both to the tracker and to the interaction listener as a
                // skip.
                UnionAdTracker.skip(gdtAdInfo);

                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    // The listener receives the SDK's own error code. The tracker always gets
                    // 60007, with the SDK code and message joined as detail, so code 100 with
                    // message "m" is recorded as "100:m".
                    listener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                }

                UnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());

                Log.e("UAD_LOG", "请求GDT开屏广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                if (unionSplashAd.getInteractionListener() != null) {
                    // The splash SDK gives no view here, so onAdShow receives null.
                    unionSplashAd.getInteractionListener().onAdShow(null);
                }

                UnionAdTracker.show(gdtAdInfo);
            }

            @Override
            public void onADClicked() {
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdClick(null);
                }

                UnionAdTracker.click(gdtAdInfo);
                // Only app ads start a download. The click is tracked every time, but the download
                // start and install registration happen only on the first click.
                if (gdtAdInfo.isApp() && !downloadStarted) {
                    UnionAdTracker.downloadStart(gdtAdInfo);
                    registerInstallingApp(gdtAdInfo.getPackageName(), gdtAdInfo);
                    downloadStarted = true;
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // Builds the shared ad info from the slot and the splash object, then copies the
                // slot's app and web info onto it before reporting the fill. Later tracker calls
                // from any splash or reward callback use this object.
                gdtAdInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), splashAD);
                gdtAdInfo.setAppInfo(adSlot.getAppInfo());
                gdtAdInfo.setWebInfo(adSlot.getWebInfo());

                UnionAdTracker.fill(gdtAdInfo);
            }

            @Override
            public void onADExposure() {
                UnionAdTracker.impress(gdtAdInfo);
            }
        }, (int) timeoutLimit);

        // onLoad is called synchronously, right after construction and before any SDK callback. A
        // caller therefore gets the wrapper before it knows whether an ad exists, and may later
        // also get onError from onNoAD.
        if (listener != null) {
            listener.onLoad(unionSplashAd);
        }
    }

    /**
     * Does nothing if no splash ad was ever fetched. Otherwise it fetches and shows the newest
     * splash ad inside the given container, and the listener from fetchSplashAd receives the
     * results.
     */
    public static void showSplashAd(ViewGroup container) {
        if (splashAD != null) {
            splashAD.fetchAndShowIn(container);
        }
    }

    public static void fetchRewardAd(final UnionAdSlot adSlot,
                                     final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                     final BackupListener backupListener,
                                     final String backupInfo) {
        // Same null-slot path as splash: listener error 60001, tracker slot id 0.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT激励视频广告错误");
            }
            long slotId = 0;
            if(adSlot != null ){
                slotId = adSlot.getSlotId();
            }
            UnionAdTracker.error(slotId, "gdt", 60001, "");
            Log.e("UAD_LOG", "请求GDT激励视频广告错误 60001");
            return;
        }

        UnionAdTracker.realSlot(adSlot, "gdt");

        // The wrapper carries no ad info. Its interaction listener is read again on every
        // callback, so a listener set after onLoad still receives show, reward, click, complete
        // and close events.
        final UnionRewardVideoAd unionRewardAd = new UnionRewardAdImpl(null, "gdt");

        rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentActivity(),
                adSlot.getAppId(),
                adSlot.getUnitId(),
                new RewardVideoADListener() {
                    private boolean downloadStarted = false;
                    // Fill and show are both reported as soon as the ad loads, before it is on
                    // screen. The actual display reaches the interaction listener later, through
                    // onADShow.
                    @Override
                    public void onADLoad() {
                        gdtAdInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), rewardVideoAD);
                        gdtAdInfo.setOrigin(backupInfo);
                        gdtAdInfo.setAppInfo(adSlot.getAppInfo());
                        gdtAdInfo.setWebInfo(adSlot.getWebInfo());

                        //上报填充
                        UnionAdTracker.fill(gdtAdInfo);

                        //上报效果 - 展示
                        UnionAdTracker.show(gdtAdInfo);

                        // The reward ad count goes up only when a load listener exists, and right
                        // after that listener's onLoad.
                        if (listener != null) {
                            listener.onLoad(unionRewardAd);
                            UnionRewardAdCountUtils.addRewardAdCount();
                        }

                    }

                    @Override
                    public void onVideoCached() {
                    }

                    @Override
                    public void onADShow() {
                        // Marks the start of the view for the duration reported in onADClose. A
                        // full-screen ad opening in between would overwrite it.
                        exposureTime = System.currentTimeMillis();
                        if (unionRewardAd.getAdInteractionListener() != null) {
                            unionRewardAd.getAdInteractionListener().onAdShow();
                        }

                    }

                    @Override
                    public void onADExpose() {

                        // Impressions come from the SDK's exposure callback, separate from the
                        // show already reported at load time.
                        UnionAdTracker.impress(gdtAdInfo);
                    }

                    @Override
                    public void onReward() {
                        if (unionRewardAd.getAdInteractionListener() != null) {
                            // The reward is always passed on as verified, with amount 0 and an
                            // empty name. The tracker records the reward after the listener has
                            // been told.
                            unionRewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                        }

                        UnionAdTracker.reward(gdtAdInfo);
                    }

                    @Override
                    public void onADClick() {
                        if (unionRewardAd.getAdInteractionListener() != null) {
                            unionRewardAd.getAdInteractionListener().onAdVideoBarClick();
                        }

                        UnionAdTracker.click(gdtAdInfo);
                        // Only the first click of an app ad reports the download start and
                        // registers its package for installFinish.
                        if (gdtAdInfo.isApp() && !downloadStarted) {
                            UnionAdTracker.downloadStart(gdtAdInfo);
                            registerInstallingApp(gdtAdInfo.getPackageName(), gdtAdInfo);
                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (unionRewardAd.getAdInteractionListener() != null) {
                            unionRewardAd.getAdInteractionListener().onVideoComplete();
                        }

                        UnionAdTracker.complete(gdtAdInfo);
                    }

                    @Override
                    public void onADClose() {
                        if (unionRewardAd.getAdInteractionListener() != null) {
                            unionRewardAd.getAdInteractionListener().onAdClose();
                        }


                        UnionAdTracker.close(gdtAdInfo);
                        // Reports the close, then the viewing time. For example, a show at 1000 ms
                        // and a close at 16000 ms give 15000.
                        UnionAdTracker.exposure(gdtAdInfo, System.currentTimeMillis() - exposureTime);
                    }

                    @Override
                    public void onError(AdError adError) {
                        // The first failure goes to the backup listener, which is handed "gdt" and
                        // can try another source. The load listener gets the SDK error only when
                        // there is no backup listener or it has already called an error.
                        if (backupListener != null && backupListener.isCallError() == false) {
                            backupListener.onBackupList("gdt");
                        } else {
                            if (listener != null) {
                                listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                            }
                        }


                        // The tracker records the failure on both paths, whether the error went to
                        // the backup listener or to the load listener.
                        UnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                        Log.e("UAD_LOG", "请求GDT激励视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
                    }
                });
        // Starts the load. All results arrive through the listener above, and showRewardVideoAd
        // must be called later to display the ad.
        rewardVideoAD.loadAD();
    }

    /**
     * Shows the newest reward ad. If none was ever fetched, the missed show is reported against
     * the shared splash and reward info, which may still be null.
     */
    public static void showRewardVideoAd() {
        if (rewardVideoAD != null) {
            rewardVideoAD.showAD();
        } else {

            UnionAdTracker.noShowRewardVideoAd(gdtAdInfo, "gdt");
        }
    }

    /**
     * Ignores an empty package name or a null ad info, so only app ads with a package can later be
     * matched by installFinish.
     */
    public static void registerInstallingApp(String packageName, AdInfo adInfo) {
        if (TextUtils.isEmpty(packageName) || adInfo == null) {
            return;
        }

        if (installedApks == null) {
            installedApks = new WeakHashMap<>();
        }
        // A second registration of the same package replaces the first, and the install is then
        // reported against the newer ad.
        installedApks.put(packageName, adInfo);
    }

    /**
     * Called with the package name of a finished install. It returns early when nothing has been
     * registered yet.
     */
    public static void installFinish(String packageName) {
        if (installedApks == null || installedApks.size() == 0) {
            return;
        }

        // The entry is removed before it is reported, so each registered install is reported at
        // most once. A second call for the same package finds nothing.
        AdInfo adInfo = installedApks.remove(packageName);
        if (adInfo != null) {

            UnionAdTracker.installed(adInfo);

        }
    }

    /**
     * 模板信息流广告
     *
     * @param adSlot
     * @param listener
     *      */
    public static void fetchExpressFeedAd(final UnionAdSlot adSlot,
                                          final UnionFeedAd.UnionFeedAdListener listener,
                                          final BackupListener backupListener,
                                          final String backupInfo) {
        // Same null-slot path as the other fetches: listener error 60001, tracker slot id 0.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            long slotId = 0;
            if(adSlot != null ){
                slotId = adSlot.getSlotId();
            }
            UnionAdTracker.error(slotId, "gdt", 60001, "");
            Log.e("UAD_LOG", "请求GDT信息流广告错误 60001");
            return;
        }

        Log.i(TAG,"请求GDT模板信息流广告 adCount = " +adSlot.getAdCount());

         float expressViewWidth = adSlot.getExpressViewWidth();
        //模板广告需要设置期望个性化模板广告的大小,单位dp,代表广告渲染后的期望尺寸. 也会使用此参数决定原始视频的宽高比
        if (adSlot != null) {
            expressViewWidth = adSlot.getExpressViewWidth();
            // A width of 0 falls back to 300. For example, a slot width of 0 with a height of
            // 250.7 builds ADSize(300, 250), because both values are cast to int.
            if (expressViewWidth == 0) {
                expressViewWidth = 300;
            }
        }
        UnionAdTracker.realSlot(adSlot, "gdt");
        NativeExpressAD nativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentActivity(),
                 new ADSize((int) expressViewWidth, (int) adSlot.getExpressViewHeight()),
                adSlot.getAppId(), adSlot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            // Per-fetch flag, so only this fetch's first click of an app ad reports a download
            // start.
            private boolean downloadStarted = false;
            // This fetch's own ad info and interaction listener (one ad per fetch), so a later
            // fetch does not take over this ad's exposure and click callbacks.
            private AdInfo expressFeedAdInfo;
            // The interaction listener of the last item built in onADLoaded. Exposure and click
            // events for this fetch are passed to it.
            private UnionFeedAd.InteractionListener mInteractionListener;

            @Override
            public void onNoAD(AdError adError) {
                Log.i(TAG,"请求GDT模板信息流广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode());
                // With a backup listener present, every failure is handed to it with "__sdk__tt"
                // and "gdt", without the isCallError check used by the reward flow. The load
                // listener's onError then is never called.
                if (backupListener != null) {
                    backupListener.onBackup("__sdk__tt", "gdt");
                } else {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
                UnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                Log.e("UAD_LOG", "请求GDT模板信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                // Replaces this fetch's express info with data parsed from the rendered view plus
                // the slot's settings.
                expressFeedAdInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), adView);
                expressFeedAdInfo.setOrigin(backupInfo);
                expressFeedAdInfo.setAppInfo(adSlot.getAppInfo());
                expressFeedAdInfo.setWebInfo(adSlot.getWebInfo());
                expressFeedAdInfo.setTemplate(adSlot.getTemplate());
                expressFeedAdInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                expressFeedAdInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                if (mInteractionListener != null) {
                    // A null view is only logged. The interaction listener still receives onAdShow
                    // with null.
                    if (adView == null) {
                        Log.i(TAG,"请求GDT模板信息流广告 adView null ");
                    }
                    mInteractionListener.onAdShow(adView);
                }

                // Show and impression are both reported on exposure, against this fetch's
                // express info.
                UnionAdTracker.show(expressFeedAdInfo);
                //展示上报
                UnionAdTracker.impress(expressFeedAdInfo);

            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                if (mInteractionListener != null) {
                    mInteractionListener.onAdClick(adView);
                }

                UnionAdTracker.click(expressFeedAdInfo);
                // The null check lets a click that arrives before any ad info exists record only
                // the click.
                if (expressFeedAdInfo != null && expressFeedAdInfo.isApp() && !downloadStarted) {
                    UnionAdTracker.downloadStart(expressFeedAdInfo);
                    registerInstallingApp(expressFeedAdInfo.getPackageName(), expressFeedAdInfo);
                    downloadStarted = true;
                }
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // An empty or null result sends -1 to the listener and 60008 to the tracker, and
                // builds no ads.
                if (list == null || list.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求GDT模板信息流广告无返回数据");
                    }
                    UnionAdTracker.error(adSlot.getSlotId(), "gdt", 60008, "");
                    Log.e("UAD_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }

                Log.i(TAG,"请求GDT模板信息流广告成功 Loaded list size " + list.size());
                List<UnionFeedAd> feedAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Each item's info is built from the slot's settings rather than parsed from
                    // the view. Real ad data replaces it only in onRenderSuccess.
                    AdInfo adInfo =  new AdInfo(adSlot.getSlotId(),adSlot.getUnitId());
                    adInfo.setOrigin(backupInfo);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setTemplate(adSlot.getTemplate());
                    adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());

                    // Each pass overwrites this fetch's express info, so after the loop it holds the
                    // last item's info. onRenderSuccess may replace it again later.
                    expressFeedAdInfo = adInfo;
                    UnionFeedAdImpl uFeedAdImpl = new UnionFeedAdImpl(list.get(i), adInfo);
                    // Overwritten on each pass, so after the loop it is the last item's listener.
                    // Exposure and click events go only to that one.
                    mInteractionListener = uFeedAdImpl.getInteractionListener();
                    // Items are collected only when a listener exists to receive them. The fill is
                    // reported for each item either way.
                    if (listener != null) {
                        feedAdList.add(uFeedAdImpl);
                    }

                    UnionAdTracker.fill(adInfo);
                    Log.i(TAG,"请求GDT模板信息流广告成功 " + uFeedAdImpl.toString());
                }

                if (listener != null) {
                    listener.onLoad(feedAdList);
                }
            }


        });
        //设置期望的视频播放参数，可以设置自动播放策略和最大时长
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());

            // With policy 0, getVideoPlayPolicy returns 1 on a connected Wi-Fi network and 2
            // otherwise. It returns 0 if reading the connection state throws.
            int videoPlayPolicy = getVideoPlayPolicy(0,UnionActivityUtils.getInstance().getCurrentActivity());
            nativeExpressAD.setVideoPlayPolicy(videoPlayPolicy);
          // Requests a single ad. The slot's ad count is logged above but is not passed to this
          // load.
          nativeExpressAD.loadAD(1);
    }

    /**
     * 自渲染信息流广告
     *
     * @param adSlot
     * @param listener
     */
    public static void fetchFeedAd(final UnionAdSlot adSlot,
                                   final UnionFeedAd.UnionFeedAdListener listener,
                                   final BackupListener backupListener,
                                   final String backupInfo) {
        // Same null-slot path as the other fetches: listener error 60001, tracker slot id 0.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            long slotId = 0;
            if(adSlot != null ){
                slotId = adSlot.getSlotId();
            }
            UnionAdTracker.error(slotId, "gdt", 60001, "");
            Log.e("UAD_LOG", "请求GDT信息流广告错误 60001");
            return;
        }

        Log.i(TAG,"请求GDT信息流广告 adCount = " +adSlot.getAdCount());

        UnionAdTracker.realSlot(adSlot, "gdt");
        // Replaces the shared loader, and the listener below is bound to this call's slot and
        // listeners.
        nativeUnifiedAD = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentActivity(),
                adSlot.getAppId(), adSlot.getUnitId(), new NativeADUnifiedListener() {

            @Override
            public void onNoAD(AdError adError) {
                // A backup listener, when present, takes every failure with "__sdk__tt" and "gdt",
                // and the load listener then gets no error.
                if (backupListener != null) {
                    backupListener.onBackup("__sdk__tt", "gdt");
                } else {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }

                UnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                Log.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list == null || list.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求GDT信息流广告无返回数据");
                    }
                    UnionAdTracker.error(adSlot.getSlotId(), "gdt", 60008, "");
                    Log.e("UAD_LOG", "请求GDT信息流广告无返回数据");
                    return;
                }

                Log.i(TAG,"GDT 请求信息流广告成功 Loaded list size " + list.size());
                List<UnionFeedAd> feedAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Unlike the template feed, each item's info is parsed from its SDK data and
                    // then given the slot's origin, app, web, template and size settings.
                    AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));

                    adInfo.setOrigin(backupInfo);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setTemplate(adSlot.getTemplate());
                    adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                    UnionFeedAdImpl uFeedAdImpl = new UnionFeedAdImpl(list.get(i), adInfo);
                    if (listener != null) {
                        feedAdList.add(uFeedAdImpl);
                    }

                    UnionAdTracker.fill(adInfo);
                    Log.i(TAG,"GDT 请求信息流广告成功 " + uFeedAdImpl.toString());
                }

                if (listener != null) {
                    listener.onLoad(feedAdList);
                }
            }

        });

        // Fixed values passed to the SDK, not taken from getVideoPlayPolicy as in the template
        // feed.
        nativeUnifiedAD.setVideoPlayPolicy(1);//设置播放策略
        nativeUnifiedAD.setVideoADContainerRender(1);//设置视频容器渲染模式
        // Requests the slot's ad count. For example, a count of 3 can return up to three items,
        // and each is wrapped and reported as a fill.
        nativeUnifiedAD.loadData(adSlot.getAdCount());
    }

    /**
     * 全屏/插屏广告
     *
     * @param adSlot
     * @param listener
     */
    public static void fetchFullScreenAd(final UnionAdSlot adSlot,
                                         final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                         final BackupListener backupListener,
                                         final String backupInfo) {
        // Same null-slot path as the other fetches: listener error 60001, tracker slot id 0.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT全屏插屏广告错误");
            }
            long slotId = 0;
            if(adSlot != null ){
                slotId = adSlot.getSlotId();
            }
            UnionAdTracker.error(slotId, "gdt", 60001, "");
            Log.e("UAD_LOG", "请求GDT全屏插屏广告错误 60001");
            return;
        }

        UnionAdTracker.realSlot(adSlot, "gdt");
        // The wrapper carries no ad info. Its interaction listener is read again on each callback,
        // so it can be set after onLoad.
        final UnionFullScreenVideoAd unionFullScreenAd = new UnionFullScreenAdImpl(null, "gdt");

        final String placementId = adSlot.getUnitId();
        // The previous full-screen ad is closed and destroyed before the field is replaced, so
        // only the newest can be shown.
        if(unifiedInterstitialAD != null) {
            unifiedInterstitialAD.close();
            unifiedInterstitialAD.destroy();
            unifiedInterstitialAD = null;
        }
        if(unifiedInterstitialAD == null) {
            //获取开发者自己的context(Activity)，必传
            final Context context = UnionActivityUtils.getInstance().getCurrentActivity();
            // Built with the current activity as context. The listener reads the static field when
            // an ad is received, so it parses whichever interstitial is newest at that moment.
            unifiedInterstitialAD = new UnifiedInterstitialAD(context, adSlot.getAppId(), placementId,
                    new UnifiedInterstitialADListener() {
                        // Starts false, so this ad's first click of an app ad reports a download
                        // start and its later clicks do not.
                        private boolean downloadStarted;
                        // This ad's own info, so a reward load does not change what its
                        // callbacks report, nor it theirs.
                        private AdInfo fullScreenAdInfo;

                        @Override
                        public void onADReceive() {
                // 广告素材加载成功
                fullScreenAdInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), unifiedInterstitialAD);
                fullScreenAdInfo.setOrigin(backupInfo);
                fullScreenAdInfo.setAppInfo(adSlot.getAppInfo());
                fullScreenAdInfo.setWebInfo(adSlot.getWebInfo());

                // As with reward ads, fill and show are both reported on receipt, before the ad is
                // displayed.
                UnionAdTracker.fill(fullScreenAdInfo);
                UnionAdTracker.show(fullScreenAdInfo);

                // A loaded full-screen ad also raises the reward ad count, but only when a load
                // listener exists.
                if (listener != null) {
                    listener.onLoad(unionFullScreenAd);
                    UnionRewardAdCountUtils.addRewardAdCount();
                }
            }
                        // 视频素材加载完成
                        @Override
                        public void onVideoCached() {
                        }
                        @Override
                        public void onNoAD(AdError e) {
                // The first failure goes to the backup listener with "gdt" unless it has already
                // called an error. Otherwise the load listener gets the SDK error. The tracker
                // records the failure in every case.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("gdt");
                } else if (listener != null) {
                    listener.onError(e.getErrorCode(), e.getErrorMsg());
                }
                UnionAdTracker.error(adSlot, "gdt", 60007, e.getErrorCode() + ":" + e.getErrorMsg());
                Log.e("UAD_LOG", "请求GDT全屏插屏广告失败 " + e.getErrorCode() + " : " + e.getErrorMsg());
            }
                        @Override
                        public void onADOpened() {
                // Uses the same start time as reward ads, so the duration reported on close is
                // measured from the latest show or open of either type.
                exposureTime = System.currentTimeMillis();
                if (unionFullScreenAd.getAdInteractionListener() != null) {
                    unionFullScreenAd.getAdInteractionListener().onAdShow();
                }
            }
                        // 广告曝光
                        @Override
                        public void onADExposure() {
                            UnionAdTracker.impress(fullScreenAdInfo);
                        }
                        // 广告点击
                        @Override
                        public void onADClicked() {
                if (unionFullScreenAd.getAdInteractionListener() != null) {
                    unionFullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                }

                UnionAdTracker.click(fullScreenAdInfo);
                // Only the first click of an app ad reports the download start and registers its
                // package.
                if (fullScreenAdInfo.isApp() && !downloadStarted) {
                    UnionAdTracker.downloadStart(fullScreenAdInfo);
                    registerInstallingApp(fullScreenAdInfo.getPackageName(), fullScreenAdInfo);
                    downloadStarted = true;
                }
            }
            @Override
            public void onADLeftApplication() {

            }
            @Override
            public void onADClosed() {
                // A close is passed on as video complete, a verified reward with amount 0, and
                // then the close, in that order, so every closed full-screen ad reads as rewarded.
                if (unionFullScreenAd.getAdInteractionListener() != null) {
                    unionFullScreenAd.getAdInteractionListener().onVideoComplete();
                    unionFullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    unionFullScreenAd.getAdInteractionListener().onAdClose();
                }
                // Unlike the reward flow, the viewing time is reported before the close. For
                // example, opened at 2000 ms and closed at 9000 ms gives 7000.
                UnionAdTracker.complete(fullScreenAdInfo);
                UnionAdTracker.exposure(fullScreenAdInfo, System.currentTimeMillis() - exposureTime);
                UnionAdTracker.close(fullScreenAdInfo);

            }
        });
        }
        // Starts the load. showFullScreenVideoAd must be called afterwards to put the ad on
        // screen.
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.loadFullScreenAD();
        }
    }
    //展示全屏视频广告
    public static void showFullScreenVideoAd(Activity activity) {

        // Shows the newest full-screen ad in the given activity. If none exists, the missed show
        // is reported against the shared splash and reward info rather than full-screen info.
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.showFullScreenAD(activity);
        } else {
            UnionAdTracker.noShowRewardVideoAd(gdtAdInfo, "gdt");
        }
    }
    /**
     * Maps the requested policy to the one passed to the SDK: 1 returns 1, 2 returns 2, and any
     * other value other than 0 returns 0.
     */
    public static int getVideoPlayPolicy(int autoPlayPolicy, Context context){
        if (autoPlayPolicy == 1) {
            return 1;
        } else if (autoPlayPolicy == 0) {
            // Policy 0 depends on Wi-Fi. It returns 1 when connected and 2 when not. Any
            // exception, including one from a null context, is swallowed and falls through to 0.
            try {
                NetworkInfo wifiNetwork = ((ConnectivityManager) context.getSystemService
                        (Context.CONNECTIVITY_SERVICE))
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                boolean isConnected = wifiNetwork != null && wifiNetwork
                        .isConnected();
                if (isConnected) {
                    return 1;
                } else {
                    return 2;
                }
            } catch (Exception e) {
            }
        } else if (autoPlayPolicy == 2) {
            return 2;
        }
        // Reached for unknown policies and when reading the Wi-Fi state threw.
        return 0;
    }
}

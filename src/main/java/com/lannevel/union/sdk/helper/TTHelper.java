/*
 * Loads ads through the TTAdSdk and wraps each result in the union SDK's own ad types. `initSdk`
 * must succeed first: it sets the static `sInit` flag, and every public fetch checks that flag
 * before building an `AdSlot`. Each fetch follows the same path. It records the request with
 * `UnionAdTracker.realSlot`, asks a new `TTAdNative` for ads, turns each returned ad into an
 * `AdInfo` enriched from the `UnionAdSlot`, wraps it in a `Union*Impl`, tracks fill (and usually
 * show), then hands it to the caller's listener. Failures go to the listener, or for full-screen
 * and reward ads to a backup listener, and are always tracked. A separate static map links
 * download URLs to ads so a finished install can be reported.
 */
package com.lannevel.union.sdk.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.model.UnionSplashAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class TTHelper {

    /**
     * Becomes true only after `TTAdSdk.init` returns without throwing. Every public fetch refuses
     * to run while it is false, and `initSdk` refuses to run again once it is true.
     */
    private static boolean sInit = false;

    /**
     * Initializes the TTAdSdk at most once per process and reports the outcome to `UnionAdTracker`
     * with status 1 on success or 0 plus the exception message on failure.
     */
    public static void initSdk(Context context, String appId, boolean debug) {
        // An empty or null `appId`, or an earlier successful init, returns silently without any
        // tracker call.
        if (TextUtils.isEmpty(appId) || sInit) return;
        try {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(getAppName(context))
                    .useTextureView(true)
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(true)
                    .debug(debug)
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(false)
                    .build()
            );
            // Reached only when init did not throw. A failed init leaves `sInit` false, so a later
            // call retries the whole setup.
            sInit = true;
            UnionAdTracker.init("tt", 1, "");
        } catch (Exception e) {
            // A null exception message is replaced by "", so the tracker never receives null here.
            UnionAdTracker.init("tt", 0, e.getMessage() != null ? e.getMessage() : "");
            Log.e("UAD_LOG", "头条SDK初始化失败");
            e.printStackTrace();
        }
    }

    /**
     * Requests one full-screen video ad. On failure it gives the backup listener first chance to
     * take over; on success it delivers a `UnionFullScreenAdImpl` whose `AdInfo` carries `s2sInfo`
     * as its origin.
     */
    public static void fetchFullScreenAd(final UnionAdSlot unionAdSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, final BackupListener backupListener, final String s2sInfo) {
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT全屏视频广告错误");
            }
            // The listener always receives 60006, but the tracker code differs. When `sInit` is
            // true, the only way to get here is a null slot, so 60001 is tracked with slot id 0.
            // Otherwise 60006 is tracked.
            UnionAdTracker.error(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            Log.e("UAD_LOG", "请求TT全屏视频广告错误60006");
            return;
        }
        // Overwrites whatever count the slot held, so the `AdSlot` built next always asks for
        // exactly one ad.
        unionAdSlot.setAdCount(1);
        // Orientation is remapped: a slot orientation of 0 is sent as 2, and any other value is
        // sent as 1.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1)
                .build();
        // The request is tracked before it is issued, so an attempt is recorded even if no
        // callback ever arrives.
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        // The ad native is created from `AdUnionTool`'s context, not from a context passed by the
        // caller.
        TTAdSdk.getAdManager().createAdNative(AdUnionTool.getAdTool().getContext()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A backup listener that has not yet called its error path takes the failure via
                // `onBackupList("tt")`, and the caller's listener is not told. Without a backup
                // listener, or once `isCallError()` is true, the listener gets the TTAdSdk code
                // and message.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                // Tracked on both branches above, with the SDK code and message joined as
                // "code:message".
                UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                Log.e("UAD_LOG", "请求TT全屏视频广告失败 " + code + " : " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A null ad is handled like an error, using the same backup-first rule but tracked
                // as 60008.
                if (ad == null) {
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT全屏视频广告无返回数据");
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    Log.e("UAD_LOG", "请求TT全屏视频广告无返回数据");
                    return;
                }
                // The `AdInfo` is built from the slot and unit ids, then enriched with origin, app
                // info and web info before the wrapper is created, so the wrapper sees the
                // finished info.
                AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ad);
                info.setOrigin(s2sInfo);
                info.setAppInfo(unionAdSlot.getAppInfo());
                info.setWebInfo(unionAdSlot.getWebInfo());
                UnionFullScreenAdImpl adImpl = new UnionFullScreenAdImpl(ad, info);
                // Fill and show are both recorded at load time, before the listener is called.
                // They are recorded even when the listener is null and the wrapper is never handed
                // out.
                UnionAdTracker.fill(info);
                UnionAdTracker.show(info);
                if (listener != null) {
                    listener.onLoad(adImpl);
                    UnionRewardAdCountUtils.addRewardAdCount();
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    /**
     * Same flow as `fetchFullScreenAd`, but for a reward video. The request sends an empty reward
     * name, a reward amount of 0 and an empty user id, and the result is wrapped as
     * `UnionRewardAdImpl`.
     */
    public static void fetchRewardAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final BackupListener backupListener, final String s2sInfo) {
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT激励视频广告错误");
            }
            UnionAdTracker.error(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            Log.e("UAD_LOG", "请求TT激励视频广告错误60006");
            return;
        }
        // Forced to one ad, as for full-screen video.
        unionAdSlot.setAdCount(1);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("") //奖励的名称
                .setRewardAmount(0)  //奖励的数量
                .setUserID("")  //用户id
                .setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1)
                .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(AdUnionTool.getAdTool().getContext()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Backup listener first, unless it already reported an error; otherwise the
                // caller's listener.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                Log.e("UAD_LOG", "请求TT激励视频广告失败 " + code + " : " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A null ad follows the backup-first rule and is tracked as 60008.
                if (ad == null) {
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT激励视频广告无返回数据");
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    Log.e("UAD_LOG", "请求TT激励视频广告无返回数据");
                    return;
                }
                // Enriched the same way as the full-screen path before wrapping.
                AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ad);
                info.setOrigin(s2sInfo);
                info.setAppInfo(unionAdSlot.getAppInfo());
                info.setWebInfo(unionAdSlot.getWebInfo());
                UnionRewardAdImpl adImpl = new UnionRewardAdImpl(ad, info);
                UnionAdTracker.fill(info);
                UnionAdTracker.show(info);
                // The reward ad counter is bumped only when a listener actually receives the ad.
                if (listener != null) {
                    listener.onLoad(adImpl);
                    UnionRewardAdCountUtils.addRewardAdCount();
                }
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * Requests a splash ad with no backup listener and no `s2sInfo` origin. Every outcome passes
     * through the static race state on `UnionSplashAdImpl`, which decides whether this source may
     * report to the listener.
     */
    public static void fetchSplashAd(final UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener listener, final long timeout) {
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT开屏广告错误");
            }
            UnionAdTracker.error(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            Log.e("UAD_LOG", "请求TT开屏广告错误60006");
            return;
        }
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        // No ad count or orientation is set for splash, only the code id, deep-link support and a
        // fixed 1242x1863 image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1242, 1863)
                .build();
        // The long timeout is narrowed with an `(int)` cast when passed to `loadSplashAd`, for
        // example 3000L becomes 3000.
        TTAdSdk.getAdManager().createAdNative(AdUnionTool.getAdTool().getContext()).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    // The listener hears of the error only when `getAndSetRaced(-1)` returns -1.
                    // The tracker call below runs either way.
                    if (UnionSplashAdImpl.getAndSetRaced(-1) == -1) {
                        listener.onError(code, message);
                    }
                }
                UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                Log.e("UAD_LOG", "请求TT开屏广告失败 " + code + " : " + message);
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    // Same race rule as errors. A timeout is only logged, not reported to
                    // `UnionAdTracker`.
                    if (UnionSplashAdImpl.getAndSetRaced(-1) == -1) {
                        listener.onTimeout();
                    }
                }
                Log.e("UAD_LOG", "请求TT开屏广告超时 timeout = " + timeout);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    if (listener != null) {
                        // A null ad uses the same race rule and is tracked as 60008.
                        if (UnionSplashAdImpl.getAndSetRaced(-1) == -1) {
                            listener.onError(-1, "请求TT开屏广告无返回数据");
                        }
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    Log.e("UAD_LOG", "请求TT开屏广告无返回数据");
                    return;
                }
                // Unlike the video paths, no origin is set on splash `AdInfo`.
                AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ad);
                info.setAppInfo(unionAdSlot.getAppInfo());
                info.setWebInfo(unionAdSlot.getWebInfo());
                UnionSplashAdImpl adImpl = new UnionSplashAdImpl(ad, info);
                // The first source to mark the race as filled delivers the ad; later ones are dropped
                if (UnionSplashAdImpl.getAndSetRaced(1) != 1) {
                    UnionAdTracker.fill(info);
                    UnionAdTracker.show(info);
                    if (listener != null) {
                        listener.onLoad(adImpl);
                    }
                } else {
                    // The losing ad is recorded as dropped instead of filled and shown, and the
                    // listener is not called.
                    UnionAdTracker.drop(info);
                }
            }
        }, (int) timeout);
    }

    /**
     * Checks the shared preconditions, then picks the request type from the slot.
     */
    public static void fetchFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final String s2sInfo) {
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT信息流广告错误");
            }
            UnionAdTracker.error(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            Log.e("UAD_LOG", "请求TT信息流广告错误 60006");
            return;
        }
        // Slot type 1 loads self-rendered feed ads. Any other value, including 0, loads template
        // (express) feed ads.
        if (unionAdSlot.getSlotType() == 1) {
            fetchNativeFeedAd(unionAdSlot, listener, s2sInfo);
            return;
        }
        fetchExpressFeedAd(unionAdSlot, listener, s2sInfo);
    }

    /**
     * Like `fetchFeedAd`, but for draw video. Results go to the listener when there is one,
     * otherwise they are appended to the caller-supplied `ads` list.
     */
    public static void fetchDrawVideoAd(final UnionAdSlot unionAdSlot, final List<UnionDrawVideoAd> ads, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String s2sInfo) {
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT视频流广告错误");
            }
            UnionAdTracker.error(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            Log.e("UAD_LOG", "请求TT视频流广告错误 60006");
            return;
        }
        // Slot type 1 selects the self-rendered draw request; every other type selects the
        // template request.
        if (unionAdSlot.getSlotType() == 1) {
            fetchNativeDrawVideoAd(unionAdSlot, ads, listener, s2sInfo);
            return;
        }
        fetchExpressDrawVideoAd(unionAdSlot, ads, listener, s2sInfo);
    }

    /**
     * Loads self-rendered draw video ads using the slot's own ad count, which is not forced to 1
     * here. No orientation is set.
     */
    private static void fetchNativeDrawVideoAd(final UnionAdSlot unionAdSlot, final List<UnionDrawVideoAd> ads, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String s2sInfo) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(unionAdSlot.getAdCount())
                .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(AdUnionTool.getAdTool().getContext()).loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
                UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                Log.e("UAD_LOG", "请求TT视频流自渲染广告失败 " + code + " : " + message);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> loadedAds) {
                // A null or empty result list counts as "no data": listener error -1 and tracker
                // code 60008.
                if (loadedAds == null || loadedAds.isEmpty()) {
                    if (listener != null) {
                        listener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    Log.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> adImpls = new ArrayList<>();
                for (int i = 0; i < loadedAds.size(); i++) {
                    AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), loadedAds.get(i));
                    info.setOrigin(s2sInfo);
                    info.setAppInfo(unionAdSlot.getAppInfo());
                    info.setWebInfo(unionAdSlot.getWebInfo());
                    UnionDrawVideoAdImpl adImpl = new UnionDrawVideoAdImpl(loadedAds.get(i), info);
                    // With a listener, ads gather in a local list delivered in one `onLoad` call.
                    // With no listener but a non-null `ads`, they are appended to the caller's
                    // list. With neither, the wrappers are built and tracked but kept nowhere.
                    if (listener != null) {
                        adImpls.add(adImpl);
                    } else if (ads != null) {
                        ads.add(adImpl);
                    }
                    // Fill and show are tracked per ad, so a response of three ads records three
                    // of each.
                    UnionAdTracker.fill(info);
                    UnionAdTracker.show(info);
                }
                if (listener != null) {
                    listener.onLoad(adImpls);
                }
            }
        });
    }

    /**
     * Loads self-rendered feed ads at a 640x320 image size. Template id and express view size are
     * still copied into each `AdInfo` from the slot.
     */
    private static void fetchNativeFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final String s2sInfo) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(unionAdSlot.getAdCount())
                .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(AdUnionTool.getAdTool().getContext()).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
                UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                Log.e("UAD_LOG", "请求TT信息流自渲染广告失败 " + code + " : " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    Log.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                    return;
                }
                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ads.get(i));
                    info.setOrigin(s2sInfo);
                    info.setAppInfo(unionAdSlot.getAppInfo());
                    info.setWebInfo(unionAdSlot.getWebInfo());
                    // The slot's raw express width is stored, not any screen-width fallback.
                    info.setTemplate(unionAdSlot.getTemplate());
                    info.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    info.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    UnionFeedAdImpl feedAdImpl = new UnionFeedAdImpl(ads.get(i), info);
                    if (listener != null) {
                        feedAds.add(feedAdImpl);
                    }
                    // Only fill is tracked for feed ads; show is not recorded at load time, unlike
                    // the draw and video paths.
                    UnionAdTracker.fill(info);
                }
                if (listener != null) {
                    listener.onLoad(feedAds);
                }
            }
        });
    }

    /**
     * Loads template feed ads, sized by the slot's express view width and height.
     */
    private static void fetchExpressFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final String s2sInfo) {
        // A width of 0 means "fit the screen". For example, 0 becomes the screen width in dp
        // (around 393 on a 1080px, 2.75-density display), while 360 is sent as 360. Height is
        // passed unchanged, even if 0.
        float expressViewWidth = unionAdSlot.getExpressViewWidth() == 0 ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setExpressViewAcceptedSize(expressViewWidth, unionAdSlot.getExpressViewHeight())
                .setImageAcceptedSize(640, 320)
                .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdSdk.getAdManager().createAdNative(AdUnionTool.getAdTool().getContext()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
                UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                Log.e("UAD_LOG", "请求TT信息流模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求TT信息流模版广告无返回数据");
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    Log.e("UAD_LOG", "请求TT信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    // Uses the `parse` overload that takes an extra 0 argument, unlike the
                    // self-rendered path.
                    AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, ads.get(i));
                    info.setOrigin(s2sInfo);
                    info.setAppInfo(unionAdSlot.getAppInfo());
                    info.setWebInfo(unionAdSlot.getWebInfo());
                    info.setTemplate(unionAdSlot.getTemplate());
                    // The info gets the slot's width as given, so a slot width of 0 stays 0 here
                    // even though the request used the screen width.
                    info.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    info.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    UnionFeedAdImpl feedAdImpl = new UnionFeedAdImpl(ads.get(i), info);
                    if (listener != null) {
                        feedAds.add(feedAdImpl);
                    }
                    UnionAdTracker.fill(info);
                }
                if (listener != null) {
                    listener.onLoad(feedAds);
                }
            }
        });
    }

    /**
     * Loads template draw video ads with both image and express sizes fixed at 1080x1920, whatever
     * the slot's express size is.
     */
    private static void fetchExpressDrawVideoAd(final UnionAdSlot unionAdSlot, final List<UnionDrawVideoAd> ads, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String s2sInfo) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920)
                .setAdCount(unionAdSlot.getAdCount())
                .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdSdk.getAdManager().createAdNative((AdUnionTool.getAdTool().getContext())).loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
                UnionAdTracker.error(unionAdSlot, "tt", 60007, code + ":" + message);
                Log.e("UAD_LOG", "请求TT视频流模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> loadedAds) {
                if (loadedAds == null || loadedAds.isEmpty()) {
                    if (listener != null) {
                        listener.onError(-1, "请求TT视频流模版广告无返回数据");
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    Log.e("UAD_LOG", "请求TT视频流模版广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> adImpls = new ArrayList<>();
                for (int i = 0; i < loadedAds.size(); i++) {
                    // Same extra-argument `parse` overload as the template feed path, with 3
                    // instead of 0.
                    AdInfo info = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, loadedAds.get(i));
                    info.setOrigin(s2sInfo);
                    info.setAppInfo(unionAdSlot.getAppInfo());
                    info.setWebInfo(unionAdSlot.getWebInfo());
                    info.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    info.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    UnionDrawVideoAdImpl adImpl = new UnionDrawVideoAdImpl(loadedAds.get(i), info);
                    // Same delivery rule as the self-rendered draw path: listener list first, then
                    // the caller's list, otherwise nowhere.
                    if (listener != null) {
                        adImpls.add(adImpl);
                    } else if (ads != null) {
                        ads.add(adImpl);
                    }
                    UnionAdTracker.fill(info);
                    UnionAdTracker.show(info);
                }
                if (listener != null) {
                    listener.onLoad(adImpls);
                }
            }
        });
    }

    /**
     * Converts the display width from pixels to dp by dividing by density and adding 0.5. The sum
     * stays a float and is not truncated, so 1080px at density 2.75 gives 392.73 + 0.5 = 393.23.
     */
    private static float getScreenWidthDp(Context context) {
        // Without a context, a fixed 640 is used as the width.
        if (context == null) return 640.f;
        float dpi = context.getResources().getDisplayMetrics().density;
        // A zero or negative density is replaced by 1, so the width is neither divided by zero nor
        // turned negative. At density 1, the result is the pixel width plus 0.5.
        if (dpi <= 0) {
            dpi = 1.f;
        }
        return (context.getResources().getDisplayMetrics().widthPixels / dpi + 0.5f);
    }

    /**
     * Returns the application label for the TTAdSdk config. Any exception, including a label that
     * is not a `String` and fails the cast, yields "".
     */
    private static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = context.getApplicationInfo();
            appName = (String) packageManager.getApplicationLabel(appInfo);
        } catch (Exception ignored) {
        }
        return appName;
    }

    /**
     * Maps a download URL to the ad that started the download. It is created lazily on first
     * registration. Because it is a `WeakHashMap`, an entry lasts only while its key string is
     * strongly reachable elsewhere.
     */
    private static WeakHashMap<String, AdInfo> installedApks;

    /**
     * Empty URLs and null infos are ignored. Registering the same URL again replaces the earlier
     * ad.
     */
    public static void registerInstallingApp(String downloadUrl, AdInfo adInfo) {
        if (TextUtils.isEmpty(downloadUrl) || adInfo == null) return;
        if (installedApks == null) installedApks = new WeakHashMap<>();
        installedApks.put(downloadUrl, adInfo);
    }

    /**
     * Reports an install at most once per registration, because the entry is removed as it is
     * read. Unknown URLs, or calls made before any registration, do nothing.
     */
    public static void installFinish(String downloadUrl) {
        if (installedApks == null || installedApks.size() == 0) return;
        AdInfo adInfo = installedApks.remove(downloadUrl);
        if (adInfo != null) {
            UnionAdTracker.installed(adInfo);
        }
    }

}

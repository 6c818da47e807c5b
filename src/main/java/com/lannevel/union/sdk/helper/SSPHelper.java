/*
 * Requests Baidu feed and reward-video ads for a union ad slot, turns the results into the SDK's
 * own ad objects and reports each lifecycle step to UnionAdTracker under the "ssp" source. Feed
 * requests keep no state: each loaded response becomes an AdInfo plus a UnionFeedAdImpl, and the
 * whole batch reaches the listener in one onLoad call. Reward video uses static state instead: the
 * single RewardVideoAd, the AdInfo built when it is shown and the show timestamp. So
 * showRewardVideoAd must follow fetchRewardVideoAd, and a new fetch replaces the previous ad.
 * Failures go to a BackupListener when one is given, otherwise to the caller's listener.
 */
package com.lannevel.union.sdk.helper;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class SSPHelper {
    /**
     * AdInfo of the reward video on screen; it is built in onAdShow and read by the click, close
     * and completion callbacks.
     */
    private static AdInfo sspAdInfo = null;
    /**
     * Maps package name to AdInfo for app ads clicked in a reward video; it is created lazily and
     * drained by installFinish. Keys are held weakly, so an entry can vanish once its name string
     * has no other strong reference.
     */
    private static WeakHashMap<String, AdInfo> installedApks;
    /**
     * Wall-clock millis of the last onAdShow, used to work out exposure length on close.
     */
    private static long exposureTime;
    /**
     * Only one reward video is held; each fetchRewardVideoAd overwrites it.
     */
    private static RewardVideoAd rewardVideoAd;

    public static void fetchFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener,
                                   final BackupListener backupListener, final String backupInfo) {
        // A null slot is rejected before any request with code 60001 and tracked with slot id 0,
        // because there is no slot to read.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP信息流广告错误");
            }
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "ssp",
                    60001, "");
            Log.e("UAD_LOG", "请求SSP信息流广告错误 " + 60001);
            return;
        }
        // Recorded before the network request, so the slot counts as requested even when the
        // request fails.
        UnionAdTracker.realSlot(adSlot, "ssp");
        BaiduNative baiduNative = new BaiduNative(UnionActivityUtils.getInstance().getCurrentActivity(),
                adSlot.getUnitId(), new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // With a backup listener the failure is handed on, naming "__sdk__tt" as the next
                // source, and the caller's listener is not told. The error is tracked either way,
                // as 60007 with the Baidu error name.
                if (backupListener != null) {
                    backupListener.onBackup("__sdk__tt", "ssp");
                } else if (listener != null) {
                    // The enum's ordinal serves as the numeric error code.
                    listener.onError(errorCode.ordinal(), errorCode.toString());
                }
                UnionAdTracker.error(adSlot.getSlotId(), "ssp",
                        60007, errorCode.name());
                Log.e("UAD_LOG", "请求SSP信息流广告失败 " + errorCode.toString());
            }

            @Override
            public void onNativeLoad(List<NativeResponse> responses) {
                // An empty result goes straight to the listener without trying the backup, and is
                // tracked as 60008.
                if (responses == null || responses.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求SSP信息流广告无返回数据");
                    }
                    UnionAdTracker.error(adSlot.getSlotId(), "ssp",
                            60008, "");
                    Log.e("UAD_LOG", "请求SSP信息流广告无返回数据");
                    return;
                }

                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (int i = 0; i < responses.size(); i++) {
                    // Each response gets its own AdInfo carrying the slot's origin, app, web,
                    // template and express-size settings, so tracking and rendering see the slot's
                    // configuration.
                    AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), responses.get(i));
                    adInfo.setOrigin(backupInfo);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setTemplate(adSlot.getTemplate());
                    adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                    UnionFeedAdImpl ad = new UnionFeedAdImpl(responses.get(i), adInfo);
                    // Without a listener the ads are still built and tracked as filled and shown,
                    // but never returned.
                    if (listener != null) {
                        feedAds.add(ad);
                    }
                    // Fill and show are both recorded at load time, one pair per response; three
                    // responses give three fill and three show events.
                    UnionAdTracker.fill(adInfo);
                    UnionAdTracker.show(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(feedAds);
                }
            }
        });
        RequestParameters parameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(3)
                .build();
        baiduNative.makeRequest(parameters);
    }

    public static void fetchRewardVideoAd(final UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                          final BackupListener backupListener, final String backupInfo) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP激励视频广告错误");
            }
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", 60001, "");
            Log.e("UAD_LOG", "请求SSP激励视频广告错误 " + 60001);
            return;
        }
        UnionAdTracker.realSlot(adSlot, "ssp");
        // The wrapper is created before loading and handed out on download success. Each callback
        // reads its interaction listener at call time, so a listener set after onLoad is still
        // reached.
        final UnionRewardVideoAd unionRewardAd = new UnionRewardAdImpl(null, "ssp");
        SSPHelper.rewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(),
                adSlot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdClose(float progress) {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdClose();
                }
                UnionAdTracker.close(sspAdInfo);
                // Exposure is measured from onAdShow; an ad shown at 1000 ms and closed at 31000
                // ms reports 30000 ms.
                UnionAdTracker.exposure(sspAdInfo, System.currentTimeMillis() - exposureTime);
                // After reporting, sspAdInfo is rebuilt from the same ad without the origin, app
                // and web info that onAdShow adds.
                sspAdInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), SSPHelper.rewardVideoAd);
            }

            @Override
            public void onAdShow() {
                exposureTime = System.currentTimeMillis();
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdShow();
                }
                // For reward video, fill and show are tracked on display, whereas feed ads record
                // them at load.
                sspAdInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), SSPHelper.rewardVideoAd);
                sspAdInfo.setOrigin(backupInfo);
                sspAdInfo.setAppInfo(adSlot.getAppInfo());
                sspAdInfo.setWebInfo(adSlot.getWebInfo());
                UnionAdTracker.fill(sspAdInfo);
                UnionAdTracker.show(sspAdInfo);
            }

            @Override
            public void onAdClick() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(sspAdInfo);
                // App-download ads are registered by package name so that a later installFinish
                // can report the install.
                if (sspAdInfo.isApp()) {
                    registerInstallingApp(sspAdInfo.getPackageName(), sspAdInfo);
                    UnionAdTracker.downloadStart(sspAdInfo);
                }
            }

            @Override
            public void onAdFailed(String message) {
                // The backup chain is used only while isCallError() returns false; otherwise the
                // message reaches the caller's listener with code -1.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("ssp");
                } else if (listener != null) {
                    listener.onError(-1, message);
                }
                UnionAdTracker.error(adSlot.getSlotId(), "ssp",
                        60007, message);
                Log.e("UAD_LOG", "请求百度激励视频广告失败 " + message);
            }

            @Override
            public void onVideoDownloadSuccess() {
                // The ad is announced only once it has loaded. The reward-ad count is bumped only
                // when a listener is present.
                if (listener != null) {
                    listener.onLoad(unionRewardAd);
                    UnionRewardAdCountUtils.addRewardAdCount();
                }
            }

            @Override
            public void playCompletion() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    // Play completion always confirms the reward, with amount 0 and an empty
                    // reward name, before the completion callback.
                    unionRewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    unionRewardAd.getAdInteractionListener().onVideoComplete();
                }
                UnionAdTracker.reward(sspAdInfo);
                UnionAdTracker.complete(sspAdInfo);
            }

            @Override
            public void onVideoDownloadFailed() {

            }
        });
        SSPHelper.rewardVideoAd.load();
    }

    public static void registerInstallingApp(String packageName, AdInfo adInfo) {
        // Empty package names and null infos are ignored; registering the same package again
        // replaces the earlier AdInfo.
        if (TextUtils.isEmpty(packageName) || adInfo == null) {
            return;
        }
        if (installedApks == null) {
            installedApks = new WeakHashMap<>();
        }
        installedApks.put(packageName, adInfo);
    }

    public static void installFinish(String packageName) {
        if (installedApks == null || installedApks.size() == 0) {
            return;
        }
        // Removing the entry means each registration is reported as installed at most once;
        // unknown packages are ignored.
        AdInfo installed = installedApks.remove(packageName);
        if (installed != null) {
            UnionAdTracker.installed(installed);
        }
    }

    public static void showRewardVideoAd() {
        // Does nothing if fetchRewardVideoAd has never been called.
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        }
    }

}

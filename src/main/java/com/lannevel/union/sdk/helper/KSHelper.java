/*
 * Wraps the KS ad SDK for this library. A one-time init sets a static flag and reports the outcome
 * to UnionAdTracker. Two fetch methods then load a full-screen or reward video ad for a
 * UnionAdSlot, but only once that flag is set. Each fetch builds a KsScene from the slot's unit id
 * and loads asynchronously. On error or an empty result it either hands off to the BackupListener
 * or notifies the caller's listener. On success it wraps the first returned ad with an AdInfo,
 * tracks fill and show, and delivers it.
 */
package com.lannevel.union.sdk.helper;

import android.content.Context;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.List;
import java.util.WeakHashMap;

public class KSHelper {

    /**
     * Set only after KsAdSDK.init returns without throwing, and never reset to false here; both
     * fetch methods refuse to load while it is false.
     */
    private static boolean sInit = false;
    private static WeakHashMap<String, AdInfo> installedApks;

    public static void initSdk(Context context, String appId, boolean isDebug) {
        init(context, appId, isDebug);
    }

    /**
     * Any exception from KsAdSDK.init is caught here, so it never reaches the caller. sInit stays
     * false and the tracker gets status 0 with the exception message, or an empty string when the
     * message is null.
     */
    private static void init(Context context, String appId, boolean isDebug) {
        try {
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appId) // 渠道侧appId
                    .appName(context.getPackageName()) // 应用名称
                    .showNotification(true) // 是否展现下载通知栏
                    .debug(isDebug) // 是否开启调试模式
                    .build());
            sInit = true;
            UnionAdTracker.init("ks", 1, "");
        } catch (Exception e) {
            UnionAdTracker.init("ks", 0, e.getMessage() != null ? e.getMessage() : "");
            Log.e("UAD_LOG", "快手SDK初始化失败");
            e.printStackTrace();
        }
    }

    public static void fetchFullScreenAd(final UnionAdSlot unionAdSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, final BackupListener backupListener, final String info) {
        // Fails fast without touching the SDK. The listener always receives 60006, but the tracker
        // code depends on the cause: for example, a null slot after a successful init is tracked
        // as slot 0L with 60001, while an uninitialized SDK is tracked as 60006.
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求KS全屏视频广告错误");
            }
            UnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", sInit ? 60001 : 60006, "");
            Log.e("UAD_LOG", "请求KS全屏视频广告错误" + 60006);
            return;
        }

        // Only one ad is requested, matching the list.get(0) use below.
        unionAdSlot.setAdCount(1);

        // The unit id must be a decimal long; a null or non-numeric id makes Long.parseLong throw,
        // and nothing in this method catches it.
        KsScene scene = new KsScene.Builder(Long.parseLong(unionAdSlot.getUnitId())).build();

        // Records the real slot being requested before the asynchronous load starts.
        UnionAdTracker.realSlot(unionAdSlot, "ks");

        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // A present BackupListener that has not yet called error takes over via
                // onBackupList("ks"), and the caller's listener is then not told of the error. In
                // every case the tracker logs 60007 with the SDK code and message, e.g.
                // "40003:msg".
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("ks");
                } else {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }
                UnionAdTracker.error(unionAdSlot, "ks", 60007, code + ":" + msg);
                Log.e("UAD_LOG", "请求KS全屏视频广告失败 " + code + " : " + msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                // An empty or null result is handled like an error, but the listener gets -1 and
                // the tracker gets 60008.
                if (list == null || list.size() == 0) {
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求KS全屏视频广告无返回数据");
                        }
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "ks", 60008, "");
                    Log.e("UAD_LOG", "请求KS全屏视频广告无返回数据");
                    return;
                }

                // Only the first ad is used. AdInfo joins the slot and unit ids, the caller's
                // origin string, and the slot's app and web info.
                AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                adInfo.setOrigin(info);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());

                UnionFullScreenAdImpl impl = new UnionFullScreenAdImpl(list.get(0), adInfo);

                // Fill and show are tracked as soon as the ad loads, before the listener sees it,
                // and even when there is no listener.
                UnionAdTracker.fill(adInfo);

                UnionAdTracker.show(adInfo);

                if (listener != null) {
                    listener.onLoad(impl);
                    // The reward ad counter grows only when a listener received the ad, and it
                    // does so in this full-screen path too.
                    UnionRewardAdCountUtils.addRewardAdCount();
                }
            }
        });
    }

    /**
     * Follows the same guard, scene, backup and tracking steps as fetchFullScreenAd, but loads a
     * reward video and wraps it in UnionRewardAdImpl.
     */
    public static void fetchRewardAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final BackupListener backupListener, final String info) {
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求KS激励视频广告错误");
            }
            UnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0L, "ks", sInit ? 60001 : 60006, "");
            Log.e("UAD_LOG", "请求KS激励视频广告错误" + 60006);
            return;
        }

        unionAdSlot.setAdCount(1);

        KsScene scene = new KsScene.Builder(Long.parseLong(unionAdSlot.getUnitId())).build();

        UnionAdTracker.realSlot(unionAdSlot, "ks");

        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                // Backup takes priority over reporting the error to the caller, as in the
                // full-screen path; tracker code 60007 is logged either way.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("ks");
                } else {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }
                UnionAdTracker.error(unionAdSlot, "ks", 60007, code + ":" + msg);
                Log.e("UAD_LOG", "请求KS激励视频广告失败 " + code + " : " + msg);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                // An empty result sends -1 to the listener and 60008 to the tracker unless the
                // backup listener takes over.
                if (list == null || list.size() == 0) {
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("ks");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求KS激励视频广告无返回数据");
                        }
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "ks", 60008, "");
                    Log.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                    return;
                }

                // The AdInfo is built from the first reward ad together with the slot's
                // identifiers and its app and web info.
                AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(0));
                adInfo.setOrigin(info);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());

                UnionRewardAdImpl impl = new UnionRewardAdImpl(list.get(0), adInfo);

                UnionAdTracker.fill(adInfo);

                UnionAdTracker.show(adInfo);

                if (listener != null) {
                    listener.onLoad(impl);
                    // Counted only after the listener has received the loaded ad.
                    UnionRewardAdCountUtils.addRewardAdCount();

                }

            }
        });
    }
}

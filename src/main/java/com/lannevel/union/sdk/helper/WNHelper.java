/*
 * Wraps the WN ad SDK for reward videos. initSdk starts the SDK on the main thread and sets sInit,
 * and fetchRewardAd refuses to request until that flag is set. A successful load is wrapped as a
 * UnionRewardAdImpl with its own AdInfo, tracked as filled and shown, and passed to the listener.
 * Errors and empty loads go to the BackupListener while it can still take them, otherwise to the
 * listener, and all tracking uses the "wn" source.
 */
package com.lannevel.union.sdk.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.wannuosili.sdk.WNAdConfig;
import com.wannuosili.sdk.WNAdSdk;
import com.wannuosili.sdk.WNAdSlot;
import com.wannuosili.sdk.WNRewardVideoAd;

import java.util.WeakHashMap;

public class WNHelper {
    /**
     * Set only after WNAdSdk.initialize returns without throwing; it gates both fetching and
     * repeat initialization.
     */
    private static boolean sInit;
    private static WeakHashMap<String,AdInfo> installedApks;

    public static void fetchRewardAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                     final BackupListener backupListener,
                                     final String backupInfo) {
        // The listener always receives 60006. Tracking uses 60001 when the SDK is initialized,
        // which here means the slot is null, and 60006 when it is not.
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求WN激励视频广告错误");
            }
            UnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "wn", (sInit ? 60001 : 60006), "");
            Log.e("UAD_LOG", "请求WN激励视频广告错误" + 60006);
            return;
        }
        // Reward requests always ask for a single ad, overwriting the slot's count.
        unionAdSlot.setAdCount(1);
        WNAdSlot wnAdSlot = new WNAdSlot.Builder()
                .setSlotId(unionAdSlot.getUnitId())
                .setOrientation(unionAdSlot.getOrientation() == 0 ? 0 : 1)
                .build();
        UnionAdTracker.realSlot(unionAdSlot, "wn");
        WNAdSdk.getAdManager().loadRewardVideoAd(wnAdSlot, new WNRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The backup chain is used only while isCallError() returns false; otherwise the
                // SDK's own code and message go to the listener.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("wn");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                // The tracked detail joins the SDK code and message with a colon.
                UnionAdTracker.error(unionAdSlot, "wn", 60007, code + ":" + message);
                Log.e("UAD_LOG", "请求WN激励视频广告失败 " + code + " : " + message);
            }

            @Override
            public void onLoad(WNRewardVideoAd wnRewardVideoAd) {
                // A null ad is handled like an error, but it is tracked as 60008.
                if (wnRewardVideoAd == null) {
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("wn");
                    } else if (listener != null) {
                        listener.onError(-1, "请求WN激励视频广告无返回数据");
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "wn",
                            60008, "");
                    Log.e("UAD_LOG","请求WN激励视频广告无返回数据");
                    return;
                }

                // Unlike the SSP reward path, fill and show are recorded here at load time, and
                // the AdInfo is complete before the listener sees the ad.
                AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), wnRewardVideoAd);
                adInfo.setOrigin(backupInfo);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                UnionRewardAdImpl rewardVideoAd = new UnionRewardAdImpl(wnRewardVideoAd, adInfo);
                UnionAdTracker.fill(adInfo);
                UnionAdTracker.show(adInfo);
                if (listener != null) {
                    listener.onLoad(rewardVideoAd);
                    UnionRewardAdCountUtils.addRewardAdCount();
                }
            }
        });
    }

    public static void initSdk(final Context context, final String appId, final boolean debug) {
        // An empty appId, or an SDK that is already initialized, makes this a no-op.
        if (TextUtils.isEmpty(appId) || sInit) {
            return;
        }
        // Initialization runs on the main thread. From another thread it is posted, so sInit is
        // still false when initSdk returns, and a fetch in between fails with 60006.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WNHelper.init(context, appId, debug);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WNHelper.init(context, appId, debug);
                }
            });
        }
    }

    private static void init(Context context, String appId, boolean debug) {
        // Any exception is caught and tracked with status 0 and its message, leaving sInit false
        // so later fetches fail early.
        try {
            WNAdConfig adConfig = new WNAdConfig.Builder()
                    .setAppId(appId)
                    .setDebug(debug)
                    .setContext(context)
                    .build();
            WNAdSdk.initialize(adConfig);
            sInit = true;
            UnionAdTracker.init("wn", 1, "");
        } catch (Exception e) {
            UnionAdTracker.init("wn", 0, e.getMessage() != null ? e.getMessage(): "");
            Log.e("UAD_LOG", "万诺SDK初始化失败");
            e.printStackTrace();
        }
    }

    public static void registerInstallingApp(String packageName, AdInfo adInfo){
        // Empty names and null infos are ignored; registering the same package again replaces the
        // earlier AdInfo.
        if (TextUtils.isEmpty(packageName) || adInfo == null) {
            return ;
        }
        if (installedApks == null) {
            installedApks = new WeakHashMap<>();
        }
        installedApks.put(packageName, adInfo);
    }

}

/*
 * Each fetch logs an error with the tracker under the requested network name. It then hands the
 * slot on through the backup listener's onBackupList, or, when there is no backup listener or it
 * reports isCallError true, passes the error to the caller's listener. Showing a reward video only
 * records a no-show for the platform.
 */
package com.lannevel.union.sdk.helper;

import android.app.Activity;
import android.util.Log;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

/**
 * The Yomob-family sources (smb, ymb, mvt, upy). This build has no Yomob SDK: nothing is ever
 * preloaded, and a fetch goes on to the next backup network or reports the error.
 */
public class YomobHelper {
    /**
     * Same code LiquidHelper reports when ADX is unavailable, so both failures look alike to a
     * listener.
     */
    private static final int CODE_NO_SDK = 60006;

    /**
     * preloadAd only logs, so nothing here sets this to true.
     */
    public static boolean sPreload = false;

    public static void preloadAd() {
        Log.e("UAD_LOG", "Yomob SDK不可用，无法预加载");
    }

    public static void fetchRewardAd(UnionAdSlot unionAdSlot, String network, UnionRewardVideoAd.UnionRewardVideoAdListener listener, BackupListener backupListener, String info) {
        UnionAdTracker.error(unionAdSlot, network, CODE_NO_SDK, "");
        Log.e("UAD_LOG", "请求" + network + "激励视频广告错误 " + CODE_NO_SDK);
        // The failed network's name goes on as the origin of the next request.
        if (backupListener != null && !backupListener.isCallError()) {
            backupListener.onBackupList(network);
        } else if (listener != null) {
            listener.onError(CODE_NO_SDK, "请求" + network + "激励视频广告错误");
        }
    }

    public static void fetchFullScreenAd(UnionAdSlot unionAdSlot, String network, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, BackupListener backupListener, String info) {
        UnionAdTracker.error(unionAdSlot, network, CODE_NO_SDK, "");
        Log.e("UAD_LOG", "请求" + network + "全屏视频广告错误 " + CODE_NO_SDK);
        if (backupListener != null && !backupListener.isCallError()) {
            backupListener.onBackupList(network);
        } else if (listener != null) {
            listener.onError(CODE_NO_SDK, "请求" + network + "全屏视频广告错误");
        }
    }

    /**
     * The ad is never shown; the call only records a no-show under the given platform.
     */
    public static void showRewardVideoAd(Activity activity, String platform, AdInfo adInfo) {
        UnionAdTracker.noShowRewardVideoAd(adInfo, platform);
    }
}

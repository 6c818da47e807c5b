package com.lannevel.union.sdk.helper;

import android.util.Log;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.UnionSplashAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.List;

/**
 * The ADX ("Liquid") source. This build has no ADX service, so every fetch hands the slot to the
 * backup networks, or reports the error when no backup is left.
 */
public class LiquidHelper {
    private static final int CODE_NO_ADX = 60006;
    private static final String MSG_NO_ADX = "ADX广告不可用";

    public static void fetchRewardAd(UnionAdSlot unionAdSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, BackupListener backupListener) {
        error(unionAdSlot);
        if (backupListener != null && !backupListener.isCallError()) {
            backupListener.onAdxBackup("adx");
        } else if (listener != null) {
            listener.onError(CODE_NO_ADX, MSG_NO_ADX);
        }
    }

    /**
     * In a race with TT (loadSplashAd) the error follows the same rule as TT's: it reaches the
     * listener only when the other source has already failed.
     */
    public static void fetchSplashAd(UnionAdSlot unionAdSlot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        error(unionAdSlot);
        if (listener != null && (unionAdSlot.isUseLiquidOnly() || UnionSplashAdImpl.getAndSetRaced(-1) == -1)) {
            listener.onError(CODE_NO_ADX, MSG_NO_ADX);
        }
    }

    public static void fetchDrawVideoAd(UnionAdSlot unionAdSlot, List<UnionDrawVideoAd> ads, UnionDrawVideoAd.UnionDrawVideoAdListener listener, BackupListener backupListener) {
        error(unionAdSlot);
        if (backupListener != null && !backupListener.isCallError()) {
            backupListener.onBackup("__sdk__tt", "adx");
        } else if (listener != null) {
            listener.onError(CODE_NO_ADX, MSG_NO_ADX);
        }
    }

    public static void fetchFeedAd(UnionAdSlot unionAdSlot, UnionFeedAd.UnionFeedAdListener listener, BackupListener backupListener) {
        error(unionAdSlot);
        if (backupListener != null && !backupListener.isCallError()) {
            backupListener.onBackup("__sdk__tt", "adx");
        } else if (listener != null) {
            listener.onError(CODE_NO_ADX, MSG_NO_ADX);
        }
    }

    private static void error(UnionAdSlot unionAdSlot) {
        UnionAdTracker.error(unionAdSlot, "adx", CODE_NO_ADX, MSG_NO_ADX);
        Log.e("UAD_LOG", "请求ADX广告错误 " + CODE_NO_ADX);
    }
}

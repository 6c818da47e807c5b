package com.lannevel.union.sdk.backup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.List;

/**
 * Fallback for feed ads: a failed network hands the slot to the named network, at most twice per
 * load; after that the caller's listener gets the error.
 */
public class FeedAdBackup implements BackupListener {
    private static final int MAX_BACKUP = 2;

    private int backupCount = 0;
    private UnionAdSlot adSlot;
    private UnionFeedAd.UnionFeedAdListener listener;

    public FeedAdBackup(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        this.adSlot = slot;
        this.listener = listener;
    }

    @Override
    public boolean isCallError() {
        return adSlot == null || listener == null || backupCount >= MAX_BACKUP;
    }

    @Override
    public void onAdxBackup(String uuid) {
        onBackup("__sdk__tt", uuid);
    }

    @Override
    public void onBackup(String sdk, String uuid) {
        if (adSlot == null || listener == null) {
            return;
        }
        backupCount++;
        if (backupCount > MAX_BACKUP) {
            listener.onError(-1, "信息流广告补余次数已用完");
            return;
        }
        UnionAdTracker.backupCount(adSlot, sdk, backupCount);
        if ("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GDTHelper.fetchExpressFeedAd(adSlot, listener, this, uuid);
        } else if ("__sdk__ssp".equals(sdk)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SSPHelper.fetchFeedAd(adSlot, listener, this, uuid);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchFeedAd(adSlot, listener, uuid);
        }
    }

    @Override
    public void onBackupList(String uuid) {
        onBackup("__sdk__tt", uuid);
    }

    @Override
    public void setAdxBackupSdkList(List<String> backupSdkList, UnionRewardVideoAd unionRewardVideoAd) {
    }
}

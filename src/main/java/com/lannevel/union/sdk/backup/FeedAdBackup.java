package com.lannevel.union.sdk.backup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.List;

/**
 * Fallback for feed ads: a failed network (adx, gdt or ssp, each failing once per load) hands the
 * slot to TT, which has no fallback of its own and reports to the caller's listener.
 */
public class FeedAdBackup implements BackupListener {
    private final UnionAdSlot adSlot;
    private final UnionFeedAd.UnionFeedAdListener listener;

    public FeedAdBackup(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        this.adSlot = slot;
        this.listener = listener;
    }

    /**
     * False: TT is always left to try.
     */
    @Override
    public boolean isCallError() {
        return false;
    }

    @Override
    public void onAdxBackup(String origin) {
        onBackup("__sdk__tt", origin);
    }

    @Override
    public void onBackup(String sdk, String origin) {
        UnionAdTracker.backupCount(adSlot, sdk, 1);
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
        TTHelper.fetchFeedAd(adSlot, listener, origin);
    }

    @Override
    public void onBackupList(String origin) {
        onBackup("__sdk__tt", origin);
    }

    @Override
    public void setAdxBackupSdkList(List<String> backupSdkList, UnionRewardVideoAd unionRewardVideoAd) {
    }
}

/*
 * Runs fallback rewarded video ad requests for one slot once an earlier source fails. Its list of
 * network keys comes from the position at construction. setAdxBackupSdkList can later replace that
 * list, filter out unsupported networks and store a ready ad. onAdxBackup and onBackupList pop
 * keys from the front and pass them to backup, which posts a main-thread task that sets the slot's
 * ids and calls the matching helper with this object as the listener for further fallbacks.
 * onBackup retries a named network directly under a shared attempt cap, and every path writes to
 * the same adSlot.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.LiquidHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.WNHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.List;

public class RewardVideoAdBackup implements BackupListener {

    /**
     * Attempts started so far across all paths; reported to the tracker and used to cap onBackup
     * at two fetches.
     */
    private int backupCount = 0;
    private UnionAdSlot adSlot;
    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    /**
     * Consumed from the front by the list-driven paths; it may be the very list that was handed to
     * setAdxBackupSdkList.
     */
    private List<String> backupSdkList;
    /**
     * Ad supplied along with the list. When set, the priority_ad key delivers it instead of
     * fetching.
     */
    private UnionRewardVideoAd priorityAd;

    public RewardVideoAdBackup(final UnionAdSlot slot, String posId, final UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        adSlot = slot;
        this.listener = listener;
        backupSdkList = AdTool.getAdTool().getAdxManager().getBackupSdkList(posId);
        handler = new Handler(Looper.getMainLooper());
    }

    private Handler handler;

    /**
     * Reports the attempt, then posts the dispatch to the main looper. tt, gdt, ks and ssp match
     * exactly, while wn, priority_ad and the four Yomob-family keys ignore case. Any other key,
     * null included, falls back to tt with the rw unit format.
     */
    private void backup(final String sdk, final String origin) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        UnionAdTracker.backupCount(adSlot, sdk, backupCount);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("__sdk__tt".equals(sdk)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "rw"));
                    TTHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, origin);
                } else if ("__sdk__gdt".equals(sdk)) {

                    // Only gdt, ks and the Yomob family set an app id. The other branches keep
                    // whatever app id an earlier attempt left on the slot.
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "rw"));
                    GDTHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, origin);
                } else if ("__sdk__ks".equals(sdk)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "rw"));
                    KSHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, origin);
                } else if ("__sdk__wn".equalsIgnoreCase(sdk)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "wn", "rw"));
                    WNHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, origin);
                } else if ("__sdk__ssp".equals(sdk)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "rw"));
                    SSPHelper.fetchRewardVideoAd(adSlot, listener, RewardVideoAdBackup.this, origin);
                } else if ("__sdk__smb".equalsIgnoreCase(sdk) || "__sdk__mvt".equalsIgnoreCase(sdk)
                        || "__sdk__upy".equalsIgnoreCase(sdk)
                        || "__sdk__ymb".equalsIgnoreCase(sdk)) {
                    // Maps the key to its network name for the id lookups and the Yomob helper;
                    // e.g. "__sdk__UPY" gives "upy".
                    String network = "";
                    if ("__sdk__smb".equalsIgnoreCase(sdk)) {
                        network = "smb";
                    } else if ("__sdk__mvt".equalsIgnoreCase(sdk)) {
                        network = "mvt";
                    } else if ("__sdk__upy".equalsIgnoreCase(sdk)) {
                        network = "upy";
                    } else if ("__sdk__ymb".equalsIgnoreCase(sdk)) {
                        network = "ymb";
                    }
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId(network));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), network, "rw"));
                    YomobHelper.fetchRewardAd(adSlot, network, listener, RewardVideoAdBackup.this, origin);
                } else if ("priority_ad".equalsIgnoreCase(sdk)) {
                    // A stored ad goes straight to listener.onLoad with no request, and the return
                    // skips the fetch below. Without one, LiquidHelper fetches, taking no origin
                    // and leaving the slot's ids as earlier attempts set them.
                    if (priorityAd != null) {
                        listener.onLoad(priorityAd);
                        return;
                    }
                    LiquidHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this);
                } else {
                    // 未知渠道默认走 tt
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "rw"));
                    TTHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, origin);
                }
            }
        });
    }

    /**
     * 没有可用的补余渠道时返回 true
     */
    @Override
    public boolean isCallError() {
        // True when the slot or listener is missing or no keys remain, which are exactly the cases
        // where the list-driven paths return early.
        if (adSlot == null || listener == null) {
            return true;
        }
        if (backupSdkList == null || backupSdkList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onAdxBackup(String origin) {
        if (adSlot == null || listener == null) {
            return;
        }
        if (backupSdkList == null || backupSdkList.size() == 0) {
            return;
        }
        // Removing the head first means a failure from this attempt continues with the next key.
        String sdk = backupSdkList.get(0);
        backupSdkList.remove(0);
        backupCount++;
        adSlot.setAdCount(1);
        backup(sdk, origin);
    }

    @Override
    public void onBackup(String sdk, String origin) {
        if (adSlot == null || listener == null) {
            return;
        }
        // Counting before the check lets only the first two attempts overall through. For example,
        // one onAdxBackup makes the count 1, an onBackup makes it 2 and fetches, and the next
        // onBackup returns without fetching.
        backupCount++;
        if (backupCount > 2) {
            return;
        }
        adSlot.setAdCount(1);
        // Runs on the calling thread with the unit-id lookup that takes no format argument. gdt
        // also sets the app id, while ssp and the tt fallback set only the unit id. The tracker is
        // told after the fetch starts.
        if ("__sdk__gdt".equals(sdk)) {

            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GDTHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, origin);
        } else if ("__sdk__ssp".equals(sdk)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SSPHelper.fetchRewardVideoAd(adSlot, listener, RewardVideoAdBackup.this, origin);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, origin);
        }
        UnionAdTracker.backupCount(adSlot, sdk, backupCount);
    }

    @Override
    public void onBackupList(final String origin) {
        if (adSlot == null || listener == null) {
            return;
        }
        if (backupSdkList != null && backupSdkList.size() != 0) {
            final String sdk = backupSdkList.get(0);
            backupSdkList.remove(0);
            backupCount++;
            adSlot.setAdCount(1);
            String chosenSdk = sdk;
            // An unpreloaded Yomob-family key triggers a preload and is swapped for the next key.
            // For example, [ymb, ks] dispatches ks and empties the list, while [ymb] alone still
            // dispatches ymb. Both keys count as one attempt.
            if (("__sdk__smb".equalsIgnoreCase(sdk) || "__sdk__mvt".equalsIgnoreCase(sdk)
                    || "__sdk__upy".equalsIgnoreCase(sdk)
                    || "__sdk__ymb".equalsIgnoreCase(sdk))
                    && !YomobHelper.sPreload) {
                //Yomob 系渠道首次使用时需要先预加载
                YomobHelper.preloadAd();
                //跳过当前渠道,直接使用列表中的下一个
                if (backupSdkList.size() > 0) {
                    chosenSdk = backupSdkList.get(0);
                    backupSdkList.remove(0);
                }
            }
            backup(chosenSdk, origin);
        }
    }

    @Override
    public void setAdxBackupSdkList(List<String> backupSdkList, final UnionRewardVideoAd unionRewardVideoAd) {
        // With no list yet, the caller's list is kept by reference, so the filtering below and
        // later pops change it. Otherwise its contents are copied into the existing list, and the
        // caller's list is left as it was.
        if (this.backupSdkList == null) {
            this.backupSdkList = backupSdkList;
        } else {
            this.backupSdkList.clear();
            this.backupSdkList.addAll(backupSdkList);
        }
        // removeAll drops every occurrence of each unsupported key; e.g. [tt, ymb, tt] minus [tt]
        // leaves [ymb].
        List<String> notSupportNetworks = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        if (notSupportNetworks != null && notSupportNetworks.size() > 0) {
            if (this.backupSdkList != null && this.backupSdkList.size() > 0) {
                this.backupSdkList.removeAll(notSupportNetworks);
            }
        }
        // A null here makes a later priority_ad key fetch through LiquidHelper instead of
        // delivering a ready ad.
        this.priorityAd = unionRewardVideoAd;
    }
}

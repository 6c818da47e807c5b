/*
 * Runs fallback full-screen video ad requests for one slot when an earlier source fails. The
 * constructor loads an ordered list of fallback network keys for the position. onAdxBackup and
 * onBackupList pop the head of that list and hand it to backup, which posts a main-thread task
 * that sets the slot's ids for that network and calls the matching helper, passing this object so
 * later failures can call back in. onBackup instead retries a named network directly, capped by a
 * shared attempt counter. All paths write to the same adSlot, so each attempt overwrites the ids
 * set by the one before.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.List;

public class FullScreenVideoAdBackup implements BackupListener {

    /**
     * Attempts started so far, shared by every path; it is reported to the tracker and caps
     * onBackup.
     */
    private int backupCount = 0;
    private UnionAdSlot adSlot;
    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    /**
     * Consumed from the front: each list-driven attempt removes the key it uses.
     */
    private List<String> fullScreenBackupSdkList;
    private UnionFullScreenVideoAd uad;

    public FullScreenVideoAdBackup(final UnionAdSlot slot, String posId, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        adSlot = slot;
        this.listener = listener;
        fullScreenBackupSdkList = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(posId);
        handler = new Handler(Looper.getMainLooper());
    }

    private Handler handler;

    /**
     * Reports the attempt with the current count, then posts the fetch to the main looper, so
     * helpers run on the main thread whatever thread delivered the failure. Keys tt, gdt and ks
     * match exactly, while the four Yomob-family keys ignore case. Any other key, null included,
     * falls back to tt.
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
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "fs"));
                    TTHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, origin);
                } else if ("__sdk__gdt".equals(sdk)) {

                    // gdt gets both an app id and a unit id. The tt branches set only the unit id,
                    // so they keep whatever app id the slot already holds.
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "fs"));
                    GDTHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, origin);
                } else if ("__sdk__ks".equals(sdk)) {

                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "fs"));
                    KSHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, origin);
                } else if ("__sdk__smb".equalsIgnoreCase(sdk) || "__sdk__mvt".equalsIgnoreCase(sdk)
                        || "__sdk__upy".equalsIgnoreCase(sdk)
                        || "__sdk__ymb".equalsIgnoreCase(sdk)) {
                    // Maps the key to the network name used for both id lookups and the Yomob
                    // helper; e.g. "__SDK__MVT" gives "mvt".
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
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), network, "fs"));
                    YomobHelper.fetchFullScreenAd(adSlot, network, listener, FullScreenVideoAdBackup.this, origin);
                } else {
                    // 未知渠道默认走 tt
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "fs"));
                    TTHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, origin);
                }
            }
        });
    }

    /**
     * 没有可用的补余渠道时返回 true
     */
    @Override
    public boolean isCallError() {
        // onAdxBackup and onBackupList return early under these same conditions, so this tells
        // callers whether a list-driven fallback would do anything.
        if (adSlot == null || listener == null) {
            return true;
        }
        if (fullScreenBackupSdkList == null || fullScreenBackupSdkList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onAdxBackup(String origin) {
        if (adSlot == null || listener == null) {
            return;
        }
        if (fullScreenBackupSdkList == null || fullScreenBackupSdkList.size() == 0) {
            return;
        }
        // The head is popped before dispatch, so a failure reported back from this attempt moves
        // on to the next key.
        String sdk = fullScreenBackupSdkList.get(0);
        fullScreenBackupSdkList.remove(0);
        backupCount++;
        // Each fallback attempt asks for a single ad.
        adSlot.setAdCount(1);
        backup(sdk, origin);
    }

    @Override
    public void onBackup(String sdk, String origin) {
        if (adSlot == null || listener == null) {
            return;
        }
        // The counter rises before the check, so only the first two attempts overall, list-driven
        // ones included, reach a fetch here. For example, one onAdxBackup makes the count 1, an
        // onBackup then makes it 2 and fetches, and a further onBackup returns.
        backupCount++;
        if (backupCount > 2) {
            return;
        }
        adSlot.setAdCount(1);
        // Unlike backup, this runs on the calling thread and uses the unit-id lookup without the
        // fs format argument. It also reports to the tracker only after the fetch has started.
        if ("__sdk__gdt".equals(sdk)) {

            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GDTHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, origin);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, origin);
        }
        UnionAdTracker.backupCount(adSlot, sdk, backupCount);
    }

    @Override
    public void onBackupList(final String origin) {
        if (adSlot == null || listener == null) {
            return;
        }
        if (fullScreenBackupSdkList != null && fullScreenBackupSdkList.size() != 0) {
            final String sdk = fullScreenBackupSdkList.get(0);
            fullScreenBackupSdkList.remove(0);
            backupCount++;
            adSlot.setAdCount(1);
            String chosenSdk = sdk;
            // A Yomob-family key that is not yet preloaded starts a preload and is replaced by the
            // next key. For example, [smb, gdt] dispatches gdt and leaves the list empty, while
            // [smb] alone still dispatches smb. Both keys consumed this way count as a single
            // attempt.
            if (("__sdk__smb".equalsIgnoreCase(sdk) || "__sdk__mvt".equalsIgnoreCase(sdk)
                    || "__sdk__upy".equalsIgnoreCase(sdk)
                    || "__sdk__ymb".equalsIgnoreCase(sdk))
                    && !YomobHelper.sPreload) {
                //Yomob 系渠道首次使用时需要先预加载
                YomobHelper.preloadAd();
                //跳过当前渠道,直接使用列表中的下一个
                if (fullScreenBackupSdkList.size() > 0) {
                    chosenSdk = fullScreenBackupSdkList.get(0);
                    fullScreenBackupSdkList.remove(0);
                }
            }
            backup(chosenSdk, origin);
        }
    }

    /**
     * Full-screen fallback keeps the list loaded in the constructor, and this call changes
     * nothing.
     */
    @Override
    public void setAdxBackupSdkList(List<String> backupSdkList, final UnionRewardVideoAd unionRewardVideoAd) {

    }
}

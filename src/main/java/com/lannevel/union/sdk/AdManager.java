/*
 * Turns an ad slot into a request to one ad network helper, then picks the next network from the
 * ADX manager's choices. AdManager is a singleton reached through get(). Draw-video and feed loads
 * hand out ads from static per-slot caches and start fetches to refill them. Reward, full-screen
 * and union video loads consume AdTypeInfo entries from a per-slot queue that getCacheSource fills
 * 50 at a time, and splash picks a source on each call. Every fetch path records the chosen source
 * with UnionAdTracker.slot and writes app and unit ids into the caller's slot object before
 * handing it, usually with a backup object, to a helper. A null slot is reported through the
 * listener's onError with code -1.
 */
package com.lannevel.union.sdk;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.model.AdTypeInfo;
import com.lannevel.union.sdk.UnionDrawVideoAd.UnionDrawVideoAdListener;
import com.lannevel.union.sdk.UnionFeedAd.UnionFeedAdListener;
import com.lannevel.union.sdk.UnionFullScreenVideoAd.UnionFullScreenVideoAdListener;
import com.lannevel.union.sdk.UnionRewardVideoAd.UnionRewardVideoAdListener;
import com.lannevel.union.sdk.UnionSplashAd.UnionSplashAdListener;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.backup.FeedAdBackup;
import com.lannevel.union.sdk.backup.FullScreenVideoAdBackup;
import com.lannevel.union.sdk.backup.RewardVideoAdBackup;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.LiquidHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.WNHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.model.UnionSplashAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdManager implements UnionAdManager {
    /**
     * Per-slot draw-video ads, shared across all instances. The map is concurrent, but each value
     * is a plain ArrayList. loadDrawVideoAd drains it and passes it to fetchDrawVideoAd to be
     * refilled.
     */
    private static Map<Long, List<UnionDrawVideoAd>> cacheDrawVideoAd = new ConcurrentHashMap();
    /**
     * Per-slot feed ads, drained by loadFeedAd and refilled by the anonymous listener created
     * there.
     */
    private static Map<Long, List<UnionFeedAd>> cacheFeedAd = new ConcurrentHashMap();
    /**
     * Per-slot queue of pre-chosen sources, shared by the reward, full-screen and union video
     * loads of the same slot. It is a plain HashMap held by the singleton.
     */
    private Map<Long, List<AdTypeInfo>> cacheRewardSource = new HashMap();

    /**
     * Holder-class idiom: the instance is created when Holder is first initialized, which happens
     * on the first get() call.
     */
    static class Holder {
        private static AdManager instance = new AdManager();

        private Holder() {
        }
    }

    public static AdManager get() {
        return Holder.instance;
    }

    /**
     * Returns the next queued AdTypeInfo for the slot. When the queue is absent or empty, it is
     * first refilled with 50 results of chooseAdTypeInfo. For example, the first call for a slot
     * builds 50 entries, returns entry 0 and leaves 49; the 51st call finds it empty and refills
     * it.
     */
    private AdTypeInfo getCacheSource(long slotId) {
        AdTypeInfo adTypeInfo;
        try {
            // Refills only when the slot has no list or the list is empty, so a partly used queue
            // is drained before new choices are made.
            if (this.cacheRewardSource.size() == 0 || !this.cacheRewardSource.containsKey(Long.valueOf(slotId)) || this.cacheRewardSource.get(Long.valueOf(slotId)) == null || this.cacheRewardSource.get(Long.valueOf(slotId)).size() == 0) {
                List<AdTypeInfo> queue = new ArrayList<>();
                int i = 0;
                while (i < 50) {
                    queue.add(AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId));
                    i++;
                }
                this.cacheRewardSource.put(Long.valueOf(slotId), queue);
            }
            // Treats a missing list, an empty list or a null head as "no queued choice".
            if (this.cacheRewardSource.size() <= 0 || this.cacheRewardSource.get(Long.valueOf(slotId)) == null || this.cacheRewardSource.get(Long.valueOf(slotId)).size() <= 0 || this.cacheRewardSource.get(Long.valueOf(slotId)).get(0) == null) {
                adTypeInfo = null;
            } else {
                adTypeInfo = this.cacheRewardSource.get(Long.valueOf(slotId)).get(0);
                // The look-ahead runs while a next entry remains after the head.
                if (this.cacheRewardSource.get(Long.valueOf(slotId)).size() > 1) {
                    AdTypeInfo next = this.cacheRewardSource.get(Long.valueOf(slotId)).get(1);
                    // When the entry after the head uses one of the smb/ymb/mvt/upy sources,
                    // YomobHelper.preloadAd is called one load ahead of its use.
                    if (!(next == null || !("smb".equalsIgnoreCase(next.getSource()) || "ymb".equalsIgnoreCase(next.getSource()) || "mvt".equalsIgnoreCase(next.getSource()) || "upy".equalsIgnoreCase(next.getSource())))) {
                        YomobHelper.preloadAd();
                    }
                }
                // remove(Object) deletes the first equal element, which is the head itself, so the
                // queue shrinks by one per call.
                this.cacheRewardSource.get(Long.valueOf(slotId)).remove(adTypeInfo);
            }
            // A null head falls back to a fresh choice from the ADX manager.
            if (adTypeInfo == null) {
                adTypeInfo = AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
            }
        } catch (Exception e) {
            // Any exception during queue handling also falls back to a direct choice, and an
            // exception from that call leaves the method.
            adTypeInfo = AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
        }
        return adTypeInfo;
    }

    /**
     * Hands out up to getAdCount() cached ads through onLoad, then refetches when fewer than
     * getAdCount() remain. For example, with count 3 and 5 cached, 3 are delivered and the 2 left
     * trigger a fetch. With nothing cached, a fetch starts and onError reports the empty queue.
     */
    @Override
    public void loadDrawVideoAd(UnionAdSlot unionAdSlot, UnionDrawVideoAdListener unionDrawVideoAdListener) {
        List<UnionDrawVideoAd> cachedAds;
        if (unionAdSlot == null) {
            Log.e("UAD_LOG", "视频流广告请求配置为空 ");
            if (unionDrawVideoAdListener != null) {
                unionDrawVideoAdListener.onError(-1, "视频流广告请求配置为空 ");
            }
            return;
        }
        // Creating the list up front lets later fetches fill the same list object that this map
        // holds.
        if (!cacheDrawVideoAd.containsKey(Long.valueOf(unionAdSlot.getSlotId()))) {
            cacheDrawVideoAd.put(Long.valueOf(unionAdSlot.getSlotId()), new ArrayList());
        }
        List<UnionDrawVideoAd> ads = new ArrayList<>();
        if (cacheDrawVideoAd.containsKey(Long.valueOf(unionAdSlot.getSlotId()))) {
            cachedAds = cacheDrawVideoAd.get(Long.valueOf(unionAdSlot.getSlotId()));
            // Without a listener, no ads are taken from the cache.
            if (cachedAds != null && cachedAds.size() > 0 && unionDrawVideoAdListener != null) {
                int size;
                if (cachedAds.size() > unionAdSlot.getAdCount()) {
                    size = unionAdSlot.getAdCount();
                } else {
                    size = cachedAds.size();
                }
                for (int i = 0; i < size; i++) {
                    // remove(0) delivers the oldest cached ads first.
                    ads.add(cachedAds.remove(0));
                }
                unionDrawVideoAdListener.onLoad(ads);
            }
            // The cache list and the listener are both handed to the fetch, so this listener may
            // receive further callbacks from it.
            if (cachedAds.size() < unionAdSlot.getAdCount()) {
                fetchDrawVideoAd(unionAdSlot, cachedAds, unionDrawVideoAdListener);
            }
            // The empty-cache error is for a load that handed out nothing.
            if (ads.size() == 0 && unionDrawVideoAdListener != null) {
                unionDrawVideoAdListener.onError(-1, "当前小视频广告缓存队列为空");
                return;
            }
            return;
        }
        // Reached only if the slot's entry disappears between the put above and this check.
        if (unionDrawVideoAdListener != null) {
            unionDrawVideoAdListener.onError(-1, "视频流广告请求配置为空 ");
        }
    }

    /**
     * Passes no cache list, so nothing here takes from or adds to cacheDrawVideoAd.
     */
    @Override
    public void loadDrawVideoAdAsync(UnionAdSlot unionAdSlot, UnionDrawVideoAdListener unionDrawVideoAdListener) {
        fetchDrawVideoAd(unionAdSlot, null, unionDrawVideoAdListener);
    }

    /**
     * Returns at once with at most one cached ad, or null for a null slot or an empty cache. For
     * example, 2 cached leaves 1 after removal and starts a refill, while 3 cached leaves 2 and
     * starts none. The first call for a slot returns null and starts a fetch.
     */
    @Override
    public UnionFeedAd loadFeedAd(UnionAdSlot unionAdSlot) {
        UnionFeedAd unionFeedAd = null;
        if (unionAdSlot == null) {
            Log.e("UAD_LOG", "信息流广告请求配置为空 ");
        } else {
            if (!cacheFeedAd.containsKey(Long.valueOf(unionAdSlot.getSlotId()))) {
                cacheFeedAd.put(Long.valueOf(unionAdSlot.getSlotId()), new ArrayList());
            }
            if (cacheFeedAd.containsKey(Long.valueOf(unionAdSlot.getSlotId()))) {
                final List<UnionFeedAd> list = cacheFeedAd.get(Long.valueOf(unionAdSlot.getSlotId()));
                if (list != null && list.size() > 0) {
                    unionFeedAd = list.remove(0);
                }
                if (list.size() < 2) {
                    fetchFeedAd(unionAdSlot, new UnionFeedAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            // The caller has already returned, so a refill failure is only logged.
                            Log.e("UAD_LOG", "缓存信息流广告失败 " + code + " : " + message);
                        }

                        @Override
                        public void onLoad(List<UnionFeedAd> loadedAds) {
                            if (list != null) {
                                // Appends to the same list object held in cacheFeedAd, so the next
                                // loadFeedAd for this slot can return these ads.
                                list.addAll(loadedAds);
                                Log.e("UAD_LOG", "缓存信息流广告成功 size = " + list.size());
                            }
                        }
                    });
                }
            }
        }
        return unionFeedAd;
    }

    /**
     * Fetches straight away and neither reads nor fills the feed cache.
     */
    @Override
    public void loadFeedAdAsync(UnionAdSlot unionAdSlot, UnionFeedAdListener unionFeedAdListener) {
        fetchFeedAd(unionAdSlot, unionFeedAdListener);
    }

    @Override
    public void loadFullScreenVideoAd(UnionAdSlot unionAdSlot, UnionFullScreenVideoAdListener unionFullScreenVideoAdListener) {
        if (unionAdSlot == null) {
            Log.e("UAD_LOG", "全屏视频广告请求配置为空 ");
            if (unionFullScreenVideoAdListener != null) {
                unionFullScreenVideoAdListener.onError(-1, "全屏视频广告请求配置为空");
                return;
            }
            return;
        }
        // Consumes one entry from the slot's shared source queue, so reward and union loads of the
        // same slot see the following entry.
        fetchFullScreenVideoAd(unionAdSlot, getCacheSource(unionAdSlot.getSlotId()), unionFullScreenVideoAdListener);
    }

    @Override
    public void loadRewardVideoAd(UnionAdSlot unionAdSlot, UnionRewardVideoAdListener unionRewardVideoAdListener) {
        if (unionAdSlot == null) {
            Log.e("UAD_LOG", "激励视频广告请求配置为空 ");
            if (unionRewardVideoAdListener != null) {
                unionRewardVideoAdListener.onError(-1, "激励视频广告请求配置为空");
                return;
            }
            return;
        } else if (unionAdSlot.isUseLiquidOnly()) {
            // Liquid-only slots skip the source queue and get no backup object.
            LiquidHelper.fetchRewardAd(unionAdSlot, unionRewardVideoAdListener, null);
            return;
        } else {
            // The queued AdTypeInfo decides both the network and the unit id used.
            fetchRewardVideoAd(unionAdSlot, getCacheSource(unionAdSlot.getSlotId()), unionRewardVideoAdListener);
            return;
        }
    }

    @Override
    public void loadSplashAd(UnionAdSlot unionAdSlot, UnionSplashAdListener unionSplashAdListener, long timeout) {
        if (unionAdSlot == null) {
            Log.e("UAD_LOG", "开屏广告请求配置为空");
            if (unionSplashAdListener != null) {
                unionSplashAdListener.onError(-1, "开屏广告请求配置为空");
                return;
            }
            return;
        } else if (unionAdSlot.isUseLiquidOnly()) {
            LiquidHelper.fetchSplashAd(unionAdSlot, unionSplashAdListener, timeout);
            return;
        } else {
            // Splash picks a source on every call instead of using the queue.
            String source = AdTool.getAdTool().getAdxManager().chooseAdSource(unionAdSlot.getSlotId());
            UnionAdTracker.slot(unionAdSlot, source);
            // A "gdt" choice goes to GDT alone, with its app id and unit id written into the slot
            // first.
            if ("gdt".equalsIgnoreCase(source)) {
                unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                unionAdSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(unionAdSlot.getSlotId(), "gdt"));
                GDTHelper.fetchSplashAd(unionAdSlot, unionSplashAdListener, timeout);
                return;
            }
            // For any other source, the value reset by getAndSetRaced(0) is cleared before two
            // requests start on the same slot and listener: LiquidHelper first, then TTHelper.
            UnionSplashAdImpl.getAndSetRaced(0);
            LiquidHelper.fetchSplashAd(unionAdSlot, unionSplashAdListener, timeout);
            // The TT unit id is written only after LiquidHelper.fetchSplashAd returns.
            unionAdSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(unionAdSlot.getSlotId(), "tt"));
            TTHelper.fetchSplashAd(unionAdSlot, unionSplashAdListener, timeout);
            return;
        }
    }

    @Override
    public void loadUnionVideoAd(UnionAdSlot unionAdSlot, UnionRewardVideoAdListener unionRewardVideoAdListener, UnionFullScreenVideoAdListener unionFullScreenVideoAdListener) {
        if (unionAdSlot == null) {
            Log.e("UAD_LOG", "视频广告请求配置为空 ");
            if (unionRewardVideoAdListener != null) {
                unionRewardVideoAdListener.onError(-1, "视频广告请求配置为空");
            }
            if (unionFullScreenVideoAdListener != null) {
                unionFullScreenVideoAdListener.onError(-1, "视频广告请求配置为空");
                return;
            }
            return;
        }
        // Takes one entry from the queue and uses it to pick the ad kind, so both kinds draw from
        // the same per-slot sequence.
        AdTypeInfo cacheSource = getCacheSource(unionAdSlot.getSlotId());
        // A video ad type of "fs" sends the request to the full-screen path with the full-screen
        // listener; any other value goes to the reward path.
        if ("fs".equalsIgnoreCase(cacheSource.getVideoAdType())) {
            Log.e("UAD_LOG", "请求全屏视频 ");
            fetchFullScreenVideoAd(unionAdSlot, cacheSource, unionFullScreenVideoAdListener);
            return;
        }
        Log.e("UAD_LOG", "请求激励视频 ");
        fetchRewardVideoAd(unionAdSlot, cacheSource, unionRewardVideoAdListener);
    }

    /**
     * Liquid-only slots go to LiquidHelper without a backup. An "adx" choice goes to LiquidHelper
     * with a BackupListener that can switch to TT. Any other choice goes straight to TT with an
     * empty origin string.
     */
    private void fetchDrawVideoAd(final UnionAdSlot unionAdSlot, final List<UnionDrawVideoAd> list, final UnionDrawVideoAdListener unionDrawVideoAdListener) {
        if (unionAdSlot == null) {
            Log.e("UAD_LOG", "视频流广告请求配置为空");
            if (unionDrawVideoAdListener != null) {
                unionDrawVideoAdListener.onError(-1, "视频流广告请求配置为空");
                return;
            }
            return;
        } else if (unionAdSlot.isUseLiquidOnly()) {
            LiquidHelper.fetchDrawVideoAd(unionAdSlot, list, unionDrawVideoAdListener, null);
            return;
        } else {
            String source = AdTool.getAdTool().getAdxManager().chooseAdSource(unionAdSlot.getSlotId());
            UnionAdTracker.slot(unionAdSlot, source);
            if ("adx".equalsIgnoreCase(source)) {
                LiquidHelper.fetchDrawVideoAd(unionAdSlot, list, unionDrawVideoAdListener, new BackupListener() {
                    @Override
                    public void onAdxBackup(String origin) {
                    }

                    @Override
                    public void onBackup(String sdk, String origin) {
                        // onBackup is the only callback here that acts; it retries through
                        // TTHelper and passes the origin on.
                        unionAdSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(unionAdSlot.getSlotId(), "tt"));
                        // This sets the caller's slot to a count of 1, and the change remains, so
                        // a later loadDrawVideoAd with the same slot object hands out at most one
                        // ad.
                        unionAdSlot.setAdCount(1);
                        TTHelper.fetchDrawVideoAd(unionAdSlot, list, unionDrawVideoAdListener, origin);
                    }

                    @Override
                    public void onBackupList(String origin) {
                    }

                    @Override
                    public void setAdxBackupSdkList(List<String> list, UnionRewardVideoAd unionRewardVideoAd) {
                    }

                    @Override
                    public boolean isCallError() {
                        return false;
                    }
                });
                return;
            }
            // Any source other than "adx" is served by TT, using the slot's "tt" unit id.
            unionAdSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(unionAdSlot.getSlotId(), "tt"));
            TTHelper.fetchDrawVideoAd(unionAdSlot, list, unionDrawVideoAdListener, "");
            return;
        }
    }

    /**
     * Chooses a source per call and builds one FeedAdBackup. The backup is passed on the adx, gdt
     * and ssp branches; the TT fallback gets no backup.
     */
    private void fetchFeedAd(UnionAdSlot unionAdSlot, UnionFeedAdListener unionFeedAdListener) {
        if (unionAdSlot == null) {
            Log.e("UAD_LOG", "信息流广告请求配置为空 ");
            if (unionFeedAdListener != null) {
                unionFeedAdListener.onError(-1, "信息流广告请求配置为空");
                return;
            }
            return;
        } else if (unionAdSlot.isUseLiquidOnly()) {
            LiquidHelper.fetchFeedAd(unionAdSlot, unionFeedAdListener, null);
            return;
        } else {
            String source = AdTool.getAdTool().getAdxManager().chooseAdSource(unionAdSlot.getSlotId());
            UnionAdTracker.slot(unionAdSlot, source);
            FeedAdBackup feedAdBackup = new FeedAdBackup(unionAdSlot, unionFeedAdListener);
            if ("adx".equalsIgnoreCase(source)) {
                // A count of 0 is replaced by the ADX manager's fetch count for the slot. Any
                // other count is kept.
                if (unionAdSlot.getAdCount() == 0) {
                    unionAdSlot.setAdCount(AdTool.getAdTool().getAdxManager().getFetchCount(unionAdSlot.getSlotId()));
                }
                LiquidHelper.fetchFeedAd(unionAdSlot, unionFeedAdListener, feedAdBackup);
            } else if ("gdt".equalsIgnoreCase(source)) {
                unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                unionAdSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(unionAdSlot.getSlotId(), "gdt"));
                // Slot type 1 asks GDT for a regular feed ad; every other type asks for an express
                // feed ad.
                if (unionAdSlot.getSlotType() == 1) {
                    GDTHelper.fetchFeedAd(unionAdSlot, unionFeedAdListener, feedAdBackup, "");
                } else {
                    GDTHelper.fetchExpressFeedAd(unionAdSlot, unionFeedAdListener, feedAdBackup, "");
                }
            } else if ("ssp".equalsIgnoreCase(source)) {
                unionAdSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(unionAdSlot.getSlotId(), "ssp"));
                SSPHelper.fetchFeedAd(unionAdSlot, unionFeedAdListener, feedAdBackup, "");
            } else {
                // Any unmatched source, including "tt", is served by TT with the slot's "tt" unit
                // id.
                unionAdSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(unionAdSlot.getSlotId(), "tt"));
                TTHelper.fetchFeedAd(unionAdSlot, unionFeedAdListener, "");
            }
        }
    }

    /**
     * Uses the source and unit id stored in the AdTypeInfo rather than looking them up again. A
     * null adTypeInfo would throw on the first line.
     */
    private void fetchFullScreenVideoAd(final UnionAdSlot unionAdSlot, AdTypeInfo adTypeInfo, UnionFullScreenVideoAdListener unionFullScreenVideoAdListener) {
        String source = adTypeInfo.getSource();
        final String unitId = adTypeInfo.getUnitId();
        // The backup is built with the chosen source before dispatch, so it knows which network
        // was tried first.
        UnionAdTracker.slot(unionAdSlot, source);
        final FullScreenVideoAdBackup fullScreenVideoAdBackup = new FullScreenVideoAdBackup(unionAdSlot, source, unionFullScreenVideoAdListener);
        if ("gdt".equalsIgnoreCase(source)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unitId);
            GDTHelper.fetchFullScreenAd(unionAdSlot, unionFullScreenVideoAdListener, fullScreenVideoAdBackup, "");
        } else if ("tt".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            TTHelper.fetchFullScreenAd(unionAdSlot, unionFullScreenVideoAdListener, fullScreenVideoAdBackup, "");
        } else if ("ks".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            KSHelper.fetchFullScreenAd(unionAdSlot, unionFullScreenVideoAdListener, fullScreenVideoAdBackup, "");
        } else if ("smb".equalsIgnoreCase(source) || "ymb".equalsIgnoreCase(source) || "mvt".equalsIgnoreCase(source) || "upy".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            YomobHelper.fetchFullScreenAd(unionAdSlot, source, unionFullScreenVideoAdListener, fullScreenVideoAdBackup, "");
        } else {
            unionAdSlot.setUnitId(unitId);
            TTHelper.fetchFullScreenAd(unionAdSlot, unionFullScreenVideoAdListener, fullScreenVideoAdBackup, "");
        }
    }

    /**
     * Routes a queued AdTypeInfo to its network helper, passing a RewardVideoAdBackup built with
     * the same source.
     */
    private void fetchRewardVideoAd(final UnionAdSlot unionAdSlot, AdTypeInfo adTypeInfo, UnionRewardVideoAdListener unionRewardVideoAdListener) {
        String source = adTypeInfo.getSource();
        final String unitId = adTypeInfo.getUnitId();
        UnionAdTracker.slot(unionAdSlot, source);
        RewardVideoAdBackup rewardVideoAdBackup = new RewardVideoAdBackup(unionAdSlot, source, unionRewardVideoAdListener);
        // The "adx" branch does not write the queued unit id into the slot; every other branch
        // does.
        if ("adx".equalsIgnoreCase(source)) {
            LiquidHelper.fetchRewardAd(unionAdSlot, unionRewardVideoAdListener, rewardVideoAdBackup);
        } else if ("gdt".equalsIgnoreCase(source)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unitId);
            GDTHelper.fetchRewardAd(unionAdSlot, unionRewardVideoAdListener, rewardVideoAdBackup, "");
        } else if ("wn".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            WNHelper.fetchRewardAd(unionAdSlot, unionRewardVideoAdListener, rewardVideoAdBackup, "");
        } else if ("ssp".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            SSPHelper.fetchRewardVideoAd(unionAdSlot, unionRewardVideoAdListener, rewardVideoAdBackup, "");
        } else if ("tt".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            TTHelper.fetchRewardAd(unionAdSlot, unionRewardVideoAdListener, rewardVideoAdBackup, "");
        } else if ("ks".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            KSHelper.fetchRewardAd(unionAdSlot, unionRewardVideoAdListener, rewardVideoAdBackup, "");
        } else if ("smb".equalsIgnoreCase(source) || "ymb".equalsIgnoreCase(source) || "mvt".equalsIgnoreCase(source) || "upy".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(unitId);
            YomobHelper.fetchRewardAd(unionAdSlot, source, unionRewardVideoAdListener, rewardVideoAdBackup, "");
        } else {
            unionAdSlot.setUnitId(unitId);
            TTHelper.fetchRewardAd(unionAdSlot, unionRewardVideoAdListener, rewardVideoAdBackup, "");
        }
    }
}

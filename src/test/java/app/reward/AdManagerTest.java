/*
 * Drives the app's AdManager and the mediation SDK end to end under Robolectric, checking both the
 * AdCallback calls and the tracker's log lines. Networks are made to fail by setting refuse and
 * fail flags on the SDK classes. Configuration maps inside AdTool.AdxManager are changed through
 * reflection and put back in finally blocks, so later tests see the original tables. Tracker lines
 * are read from ShadowLog by event word, and a ShadowLog.clear before an action limits the checks
 * to that action.
 */
package app.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.baidu.mobad.feeds.BaiduNative;
import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.WNHelper;
import com.lannevel.union.sdk.model.AdInfo;
import com.qq.e.comm.GDTStandIn;
import com.wannuosili.sdk.WNAdSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import c.l.e.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AdManagerTest extends AppTestBase {

    /** The AdCallback calls of one showRewardVideo, in order. */
    private static class Calls extends ArrayList<String> implements AdManager.AdCallback {
        @Override
        public void onClose(String adId, boolean isHasReward) {
            // Each entry is the callback name plus its arguments, for example "close 7 true", so a
            // whole run compares as one list.
            add("close " + adId + " " + isHasReward);
        }

        @Override
        public void onAdShow(String adId) {
            add("show " + adId);
        }

        @Override
        public void onError(String adId) {
            add("error " + adId);
        }

        @Override
        public void onReward(String adId) {
            add("reward " + adId);
        }
    }

    /**
     * Ad id 7 and source game are what the assertions expect back, as in "show 7" and click_from
     * game.
     */
    private static Calls show(boolean isLoadNew) {
        Calls calls = new Calls();
        AdManager.getInstance().showRewardVideo(calls, isLoadNew, "7", "game");
        return calls;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> type, String name, Object owner) throws Exception {
        // A null owner reads a static field; the cast is unchecked, so the caller must name the
        // field's real type.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** The mediation tracker's log lines of one event (its first word). */
    private static List<String> tracked(String event) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UAD_TRACK")) {
            // The trailing space makes the match exact: tracked("install") picks up neither
            // installStart nor installed lines.
            if (item.msg.startsWith(event + " ")) {
                out.add(item.msg);
            }
        }
        return out;
    }

    private static List<String> networksAsked() {
        List<String> out = new ArrayList<>();
        for (String line : tracked("realSlot")) {
            // 8 is the length of "network=", so "realSlot [slot=5 unit=u] network=tt" yields "tt";
            // this holds only while network= is the last field of the line.
            out.add(line.substring(line.indexOf("network=") + 8));
        }
        return out;
    }

    @Test
    public void rewardedVideoPlaysThroughOnTheTrackedActivity() {
        // The activity is built before the show so that ActivityTracker holds it and the network
        // can load into it.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Calls calls = show(false);
        // Waits for all three callbacks, since show, reward and close arrive asynchronously.
        waitUntil(() -> calls.size() == 3);
        assertEquals(Arrays.asList("show 7", "reward 7", "close 7 true"), calls);
        // The source passed to showRewardVideo reaches the onadshow analytics event as click_from.
        assertEquals("game", events("b_look_video_onadshow").get(0).params.get("click_from"));
        assertSame(page, ActivityTracker.getInstance().getActivity());
    }

    @Test
    public void refusedNetworksHandTheVideoToTheBackupsInOrderThenReportTheError() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // WN is initialised here so it can serve once TT and GDT refuse.
        WNHelper.initSdk(AdUnionTool.getAdTool().getContext(), "WN_APP_ID", false);
        Map<String, List<String>> backups = field(AdTool.AdxManager.class, "BACKUPS", null);
        // put returns the previous list, which the finally block restores; the test's list sets
        // TT's backup order to gdt, wn, ssp, ks.
        List<String> ttBackups = backups.put("tt", Arrays.asList("__sdk__gdt", "__sdk__wn", "__sdk__ssp", "__sdk__ks"));
        try {
            TTAdSdk.refuseLoads = true;
            GDTStandIn.refuseLoads = true;
            Calls shown = show(false);
            waitUntil(() -> shown.size() == 3);
            assertEquals(Arrays.asList("show 7", "reward 7", "close 7 true"), shown);
            // TT and GDT refuse, so WN is the first to fill, and ssp and ks are never asked.
            assertEquals(Arrays.asList("tt", "gdt", "wn"), networksAsked());
            // The trailing space keeps origin=gdt from matching a longer origin; the line shows
            // the fill came from WN after GDT handed the slot on.
            assertTrue(tracked("fill").get(0).contains("source=wn origin=gdt "));

            WNAdSdk.refuseLoads = true;
            BaiduNative.refuseLoads = true;
            KsAdSDK.refuseLoads = true;
            // Clearing the log makes networksAsked count only the second show.
            ShadowLog.clear();
            Calls refused = show(false);
            waitUntil(() -> !refused.isEmpty());
            // Keeps running after the first callback, so a late show or a second error would still
            // land in the list.
            runFor(100);
            assertEquals(Arrays.asList("error 7"), refused);
            // With every network refusing, each backup is asked once in order, and only then does
            // the error reach the caller.
            assertEquals(Arrays.asList("tt", "gdt", "wn", "ssp", "ks"), networksAsked());
        } finally {
            backups.put("tt", ttBackups);
        }
    }

    @Test
    public void fullScreenTypeTakesTheFullScreenPathAndReportsTheSame() throws Exception {
        Map<Long, String[]> slots = field(AdTool.AdxManager.class, "SLOTS", null);
        // Gives slot 92102 the tt network and type fs; the show(true) below is then expected to
        // take the full-screen path.
        slots.put(92102L, new String[]{"tt", "fs"});
        try {
            Robolectric.buildActivity(Activity.class).setup();
            Calls calls = show(true);
            waitUntil(() -> calls.size() == 3);
            assertEquals(Arrays.asList("show 7", "reward 7", "close 7 true"), calls);
            // Only the full-screen event is logged; the reward-video one must stay empty.
            assertEquals(1, events("b_look_full_video_onadshow").size());
            assertTrue(events("b_look_video_onadshow").isEmpty());
        } finally {
            slots.remove(92102L);
        }
    }

    @Test
    public void unverifiedRewardIsNeitherReportedNorEarnedOnEitherPath() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // With the reward check failing, the user sees the ad but gets no reward callback, and
        // close reports false.
        TTAdSdk.failRewardVerify = true;
        Calls rewarded = show(false);
        waitUntil(() -> String.join(",", rewarded).contains("close"));
        assertEquals(Arrays.asList("show 7", "close 7 false"), rewarded);

        Map<Long, String[]> slots = field(AdTool.AdxManager.class, "SLOTS", null);
        slots.put(92102L, new String[]{"tt", "fs"});
        try {
            // The full-screen path is checked with a skipped video instead, and it gives the same
            // show then close false.
            TTAdSdk.skipRewardVideos = true;
            Calls skipped = show(true);
            waitUntil(() -> String.join(",", skipped).contains("close"));
            assertEquals(Arrays.asList("show 7", "close 7 false"), skipped);
        } finally {
            slots.remove(92102L);
        }
    }

    @Test
    public void adxSourceHandsTheSlotToTheFirstNetworkOfItsBackupList() throws Exception {
        Map<Long, String[]> slots = field(AdTool.AdxManager.class, "SLOTS", null);
        // An adx slot: ADX fails at once, and the slot goes to the first network of its backup
        // list.
        slots.put(99100L, new String[]{"adx", "rw"});
        try {
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(99100L).setAdCount(3).build();
            List<String> calls = new ArrayList<>();
            AdUnionTool.getAdTool().getAdManager().loadRewardVideoAd(slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onLoad(UnionRewardVideoAd ad) {
                    calls.add("load " + (ad != null));
                }

                @Override
                public void onError(int code, String message) {
                    calls.add("error " + code);
                }
            });
            waitUntil(() -> !calls.isEmpty());
            // Exactly one load and no error, so the ADX failure is not passed to the listener.
            assertEquals(Arrays.asList("load true"), calls);
            // The backup rewrites the slot: its unit id becomes the one for the network that took
            // over, and the ad count drops from 3 to 1.
            assertEquals("945100001", slot.getUnitId());
            assertEquals(1, slot.getAdCount());
        } finally {
            slots.remove(99100L);
        }
    }

    /** What the mediation's loads hand to their listeners. */
    private static class Loads extends ArrayList<String> implements UnionFeedAd.UnionFeedAdListener,
            UnionRewardVideoAd.UnionRewardVideoAdListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener,
            UnionSplashAd.UnionSplashAdListener {
        @Override
        public void onLoad(List<UnionFeedAd> ads) {
            // Records the list size, which slot() fixes at 2 ads.
            add("feed " + ads.size());
        }

        @Override
        public void onLoad(UnionRewardVideoAd ad) {
            add("reward " + (ad != null));
        }

        @Override
        public void onLoad(UnionFullScreenVideoAd ad) {
            add("full screen " + (ad != null));
        }

        @Override
        public void onLoad(UnionSplashAd ad) {
            add("splash " + (ad != null));
        }

        @Override
        public void onError(int code, String message) {
            add("error " + code);
        }

        @Override
        public void onTimeout() {
            add("timeout");
        }
    }

    private static UnionAdSlot slot(long slotId) {
        // Two ads per slot, which is why the feed and draw loads expect a list of 2.
        return new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(2).build();
    }

    @Test
    public void mediationLoadsDeliverTheirAdsToTheListener() {
        UnionAdManager ads = AdUnionTool.getAdTool().getAdManager();
        Loads got = new Loads();
        UnionDrawVideoAd.UnionDrawVideoAdListener draws = new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onLoad(List<UnionDrawVideoAd> list) {
                got.add("draw " + list.size());
            }

            @Override
            public void onError(int code, String message) {
            }
        };
        ads.loadFeedAdAsync(slot(99200L), got);
        ads.loadRewardVideoAd(slot(99201L), got);
        ads.loadFullScreenVideoAd(slot(99202L), got);
        ads.loadSplashAd(slot(99203L), got, 3000);
        ads.loadDrawVideoAd(slot(99204L), draws);
        ads.loadDrawVideoAdAsync(slot(99205L), draws);
        // The list is compared in order, so the six loads must deliver in the order they were
        // started.
        waitUntil(() -> got.size() == 6);
        assertEquals(Arrays.asList("feed 2", "reward true", "full screen true", "splash true", "draw 2", "draw 2"), got);
    }

    @Test
    public void drawLoadHandingOutTheWholeCacheReportsNoError() {
        UnionAdManager ads = AdUnionTool.getAdTool().getAdManager();
        // A load with no listener only fills the cache for slot 99206; runFor lets it finish.
        ads.loadDrawVideoAd(slot(99206L), null);
        runFor(100);
        List<String> got = new ArrayList<>();
        ads.loadDrawVideoAd(slot(99206L), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onLoad(List<UnionDrawVideoAd> list) {
                got.add("draw " + list.size());
            }

            @Override
            public void onError(int code, String message) {
                got.add("error " + code);
            }
        });
        // Checked right after the call with no wait: the cached pair is delivered at once, and no
        // error follows.
        assertEquals(Arrays.asList("draw 2"), got);
    }

    @Test
    public void gdtAdsTrackTheirEventsUnderTheirOwnInfo() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Loads got = new Loads();
        // The helpers are called directly with no backup listener, so a failure would go straight
        // to the listener.
        GDTHelper.fetchRewardAd(slot(99301L), got, null, "");
        waitUntil(() -> got.size() == 1);
        GDTHelper.fetchFullScreenAd(slot(99302L), got, null, "");
        List<UnionFeedAd> feeds = new ArrayList<>();
        UnionFeedAd.UnionFeedAdListener keep = new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                feeds.addAll(ads);
            }

            @Override
            public void onError(int code, String message) {
            }
        };
        GDTHelper.fetchExpressFeedAd(slot(99303L), keep, null, "");
        GDTHelper.fetchExpressFeedAd(slot(99304L), keep, null, "");
        waitUntil(() -> got.size() == 2 && feeds.size() == 2);
        ShadowLog.clear();
        // Only the reward ad is shown and only the first feed's view is attached, so the events
        // after the clear belong to those two.
        GDTHelper.showRewardVideoAd();
        page.setContentView(feeds.get(0).getView());
        waitUntil(() -> !tracked("close").isEmpty() && !tracked("impress").isEmpty());
        assertTrue(tracked("reward").get(0).contains("slot=99301 "));
        assertTrue(tracked("close").get(0).contains("slot=99301 "));
        // Impressions follow the attached view: slot 99303 is tracked, while 99304, loaded but
        // never attached, is not.
        assertTrue(tracked("impress").stream().anyMatch(l -> l.contains("slot=99303 ")));
        assertTrue(tracked("impress").stream().noneMatch(l -> l.contains("slot=99304 ")));
    }

    @Test
    public void installFinishReportsEachRegisteredInstallOnce() {
        // Each network keys its pending install differently: TT by download address, GDT and SSP
        // by package name.
        TTHelper.registerInstallingApp("http://apk.example/tt.apk", new AdInfo(1L, "tt-unit"));
        GDTHelper.registerInstallingApp("com.example.gdt", new AdInfo(2L, "gdt-unit"));
        SSPHelper.registerInstallingApp("com.example.ssp", new AdInfo(3L, "ssp-unit"));
        // Each finish is called twice; the second round must find nothing left to report.
        for (int i = 0; i < 2; i++) {
            TTHelper.installFinish("http://apk.example/tt.apk");
            GDTHelper.installFinish("com.example.gdt");
            SSPHelper.installFinish("com.example.ssp");
        }
        List<String> installed = tracked("installed");
        // Three lines for six calls shows that each install is reported once, in registration
        // order from TT to SSP.
        assertEquals(3, installed.size());
        assertTrue(installed.get(0).contains("slot=1 unit=tt-unit"));
        assertTrue(installed.get(2).contains("slot=3 unit=ssp-unit"));
    }
}

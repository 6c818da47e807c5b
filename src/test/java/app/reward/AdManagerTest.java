package app.reward;

import android.app.Activity;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import c.l.e.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class AdManagerTest extends AppTestBase {

    @Test
    public void rewardedVideoPlaysThroughOnTheTrackedActivity() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AdManager.getInstance().showRewardVideo(new AdManager.AdCallback() {
            @Override
            public void onClose(String adId, boolean isHasReward) {
                calls.add("close " + adId + " " + isHasReward);
            }

            @Override
            public void onAdShow(String adId) {
                calls.add("show " + adId);
            }

            @Override
            public void onError(String adId) {
                calls.add("error " + adId);
            }

            @Override
            public void onReward(String adId) {
                calls.add("reward " + adId);
            }
        }, false, "{\"id\":7}", "game");
        waitUntil(() -> calls.size() == 3);
        assertEquals(Arrays.asList("show {\"id\":7}", "reward {\"id\":7}", "close {\"id\":7} true"), calls);
        assertEquals("game", events("b_look_video_onadshow").get(0).params.get("click_from"));
        assertSame(page, ActivityTracker.getInstance().getActivity());
        assertEquals("TT_APP_ID_DS", AdUnionTool.getAdTool().getAppId("tt"));
        assertEquals("GDT_APP_ID_DS", AdUnionTool.getAdTool().getAppId("gdt"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void adxSourceHandsTheSlotToTheFirstNetworkOfItsBackupList() throws Exception {
        Field table = AdTool.AdxManager.class.getDeclaredField("SLOTS");
        table.setAccessible(true);
        Map<Long, String[]> slots = (Map<Long, String[]>) table.get(null);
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
            assertEquals(Arrays.asList("load true"), calls);
            assertEquals("945100001", slot.getUnitId());
            assertEquals(1, slot.getAdCount());
        } finally {
            slots.remove(99100L);
        }
    }
}

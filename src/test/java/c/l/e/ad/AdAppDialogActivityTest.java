/*
 * Exercises the reward dialog activity, which shows a message, a balance, an optional feed ad and
 * a video button that doubles the reward, against the backend held in server. Each test opens the
 * dialog through open(), which calls the same static starter the app uses and then launches the
 * recorded intent. The from code given to open() decides which endpoint the doubling click hits
 * and how closing behaves. post() first puts the backend into states the app would have reached
 * earlier. runFor and step time the close lock on both sides of its three-second mark.
 */
package c.l.e.ad;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.reward.AdDialogUtils;
import app.reward.AdManager;
import app.reward.UserInfoManager;
import c.l.e.AppTestBase;
import c.l.e.GameApplication;
import c.l.e.R;
import c.l.e.lottery.LotteryScratchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdAppDialogActivityTest extends AppTestBase {

    /**
     * Starts the dialog with its own static starter, then launches the intent the shadow
     * application recorded; getNextStartedActivity takes that intent off the queue, so each call
     * launches the dialog it just started.
     */
    private static Activity open(String message, int from, double cash, long coin) throws Exception {
        AdAppDialogActivity.startAdDialogActivity(GameApplication.getHostContext(), message, false, from, cash, coin);
        return launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Brings the server to a state the app reached earlier (a first reward, a scratched card). */
    private void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream sends the request and waits for the answer, so the backend state is in
        // place before the test goes on; the body itself is not needed.
        c.getInputStream().close();
    }

    @Test
    public void dialogShowsRewardBalanceAndFeedAdThenUnlocksClosing() throws Exception {
        // Frames wait for the clock (by default they move it on), so the 3-s counts can be timed.
        ShadowChoreographer.setPaused(true);
        loadNavigation();
        AdManager.getInstance().prepareFeedSlot(RuntimeEnvironment.getApplication());
        waitUntil(() -> true);
        Activity dialog = open("恭喜过关，获得1000金币", 4, 1.5, 250000);
        assertEquals("恭喜过关，获得1000金币", text(dialog, R.id.coin_title));
        // 4.00 matches the 1.5 cash plus 250000 coins at 100000 coins per unit (2.50), the rate
        // the coin exchange dialog shows elsewhere.
        assertEquals("4.00元", text(dialog, R.id.balance));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.look_video).getVisibility());
        // The feed slot prepared above fills the ad container with exactly one child.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.ad_view)).getChildCount());
        // At 2900 ms the close controls are still locked; the next 200 ms passes the 3000 ms mark,
        // so back_timer becomes clickable and go_next shows its claim label.
        step(2900);
        assertFalse(dialog.findViewById(R.id.back_timer).isClickable());
        assertFalse(dialog.findViewById(R.id.go_next).isEnabled());
        step(200);
        assertTrue(dialog.findViewById(R.id.back_timer).isClickable());
        assertEquals("直接领取", text(dialog, R.id.go_next));
        // The back key is consumed but does not finish the dialog, even after the lock has ended.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(dialog.isFinishing());

        // Group B turns the feed ad off; navigation is reloaded so the new group is read before
        // the next dialog opens.
        server.adGroup = "B";
        loadNavigation();
        assertNotEquals(View.VISIBLE, open("恭喜获得", 0, 0, 0).findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void videoDoublesTheRedPacketAndHidesTheVideoButton() throws Exception {
        // Seeds the backend with the first red-packet reward, sent with if_video 0; the video
        // click must then call the same endpoint with if_video 1.
        post("/top_navigation/get_red_packet_reward", "{\"if_video\":\"0\",\"index\":\"9\"}");
        Activity dialog = open("红包雨奖励", 0, 0.05, 0);
        dialog.findViewById(R.id.look_video).performClick();
        waitUntil(() -> dialog.findViewById(R.id.look_video).getVisibility() == View.GONE);
        assertEquals("1", server.last("get_red_packet_reward").json().get("if_video").getAsString());
        assertEquals("恭喜获得0.05元红包", text(dialog, R.id.coin_title));
        // The 0.05 reward doubled gives the 0.10 balance, and the title keeps the single amount.
        assertEquals("0.10元", text(dialog, R.id.balance));
        assertEquals(1, events("b_look_video_ad_close").size());
    }

    @Test
    public void skippedVideoDoublesNothing() throws Exception {
        // Makes the ad SDK report every reward video as skipped, so the doubling must not happen.
        TTAdSdk.skipRewardVideos = true;
        Activity dialog = open("红包雨奖励", 0, 0.05, 0);
        dialog.findViewById(R.id.look_video).performClick();
        waitUntil(() -> "跳过视频，奖励翻倍失败".equals(latestToast()));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.look_video).getVisibility());
        assertEquals(1, events("b_look_video_ad_force_close").size());
        // settle lets queued work finish, so the null below means no doubling request was ever
        // sent, not merely not yet.
        settle();
        assertNull(server.last("get_red_packet_reward"));
    }

    @Test
    public void eachSourceDoublesThroughItsOwnEndpoint() throws Exception {
        // Seeds each source's earlier state: a scratched card, level 11 with a game-activity stat
        // for level 12, and a red reward saved without video.
        post("/lottery/scratch_card_page", "{}");
        post("/lottery/scratch_card_submit", "{}");
        server.level = 11;
        post("/activity/game_activity_user_stat", "{\"data\":{\"deleve\":12}}");
        post("/activity/save_red_reward", "{\"data\":{\"if_video\":0}}");
        loadNavigation();
        // The level reward must be cached in UserInfoManager before the dialogs open, so the test
        // waits for it to appear.
        AdDialogUtils.getInstance().getGameLevelRewardData(0, 0, 0, "coinDialog", null, null);
        waitUntil(() -> UserInfoManager.getInstance().levelReward != null);
        // Each from code is paired by index with the endpoint its doubling click must reach: 3
        // scratch card, 4 game activity, 5 red reward, 1 lucky draw.
        int[] types = {3, 4, 5, 1};
        String[] paths = {"/lottery/get_double_reward", "/activity/game_activity_save_reward", "/activity/save_red_reward",
                "/top_navigation/yyl_lucky_draw"};
        for (int i = 0; i < types.length; i++) {
            // Lets time pass between rounds, because ClickGuard remembers the last click time and
            // could drop a click that comes too soon.
            runFor(600);
            Activity dialog = open("奖励", types[i], 0, 0);
            dialog.findViewById(R.id.look_video).performClick();
            awaitRequest(paths[i]);
            waitUntil(() -> dialog.findViewById(R.id.look_video).getVisibility() == View.GONE);
        }
        // Closing a video also reports to /lottery/close_video, and the red reward saved last
        // carries if_video 1.
        awaitRequest("/lottery/close_video");
        assertEquals(1, server.last("save_red_reward").json().getAsJsonObject("data").get("if_video").getAsInt());
    }

    @Test
    public void doublingAnswerWithoutItsDataEndsInAToast() throws Exception {
        int[] types = {0, 3, 4, 1};
        String[] paths = {"/top_navigation/get_red_packet_reward", "/lottery/get_double_reward",
                "/activity/game_activity_save_reward", "/top_navigation/yyl_lucky_draw"};
        for (int i = 0; i < types.length; i++) {
            // The endpoint then answers code 1 with an empty message and no data; the dialog must
            // show an onError toast and keep its video button.
            server.failWith(paths[i], 1, "");
            // Cleared each round so that a toast from the previous round cannot satisfy the wait
            // below.
            ShadowToast.reset();
            runFor(600);
            Activity dialog = open("奖励", types[i], 0, 0);
            dialog.findViewById(R.id.look_video).performClick();
            awaitRequest(paths[i]);
            waitUntil(() -> latestToast() != null && latestToast().startsWith("onError"));
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.look_video).getVisibility());
        }
    }

    @Test
    public void closingDependsOnTheSourceAndLevel() throws Exception {
        loadNavigation();
        // The same pass dialog (from 4) closes differently at level 9 and at level 10.
        GameApplication.navigation.getData().setCurrent_level(9);
        Activity pass = open("恭喜过关", 4, 0, 0);
        runFor(3000);
        pass.findViewById(R.id.back_timer).performClick();
        // Closing at level 9 plays a video reported as completeauto, shows a toast and finishes
        // the dialog.
        assertEquals("completeauto", awaitRequest("/activity/game_activity_video").json().get("video_type").getAsString());
        assertEquals("看完视频继续闯关", latestToast());
        assertTrue(pass.isFinishing());

        GameApplication.navigation.getData().setCurrent_level(10);
        // At level 10, go_next closes without a video: the b_ad_start count taken here stays the
        // same.
        int videos = events("b_ad_start").size();
        Activity next = open("恭喜过关", 4, 0, 0);
        runFor(3000);
        next.findViewById(R.id.go_next).performClick();
        assertTrue(next.isFinishing());
        assertEquals(videos, events("b_ad_start").size());

        // For the scratch-card source (3), closing opens the scratch page again.
        Activity card = open("刮卡奖励", 3, 0, 0);
        runFor(3000);
        card.findViewById(R.id.back_timer).performClick();
        assertEquals(LotteryScratchActivity.class.getName(), nextStarted(card).getComponent().getClassName());
        assertTrue(card.isFinishing());
    }
}

/*
 * Covers the path from AdDialogUtils.showRewardDialog through the game_activity_user_stat request
 * to what follows: the plugin dialog activity, a message sent to the plugin, or AdEmptyActivity
 * playing a video before the dialog. The boolean arguments of showRewardDialog, and the argument
 * count of AdEmptyActivity.start, choose among these paths. The backend's answers and failures are
 * set on server before each click. Plugin messages are read back from log lines tagged DPManager.
 */
package c.l.e.ad;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.reward.AdDialogUtils;
import app.reward.ClickGuard;
import c.l.e.AppTestBase;
import c.l.e.R;
import c.l.e.dp.GameService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdEmptyActivityTest extends AppTestBase {

    @Test
    public void pluginLevelRewardShowsTheDialogWhoseVideoGrantsItAgain() throws Exception {
        AdDialogUtils.getInstance().showRewardDialog(2, true, false, false);
        Activity dialog = launch(awaitStarted());
        // The stat request carries the level given as the first argument, here 2, and the answer's
        // message is kept in GameService.strMessageInfo.
        assertEquals(2, server.last("game_activity_user_stat").json().getAsJsonObject("data").get("deleve").getAsInt());
        assertEquals("恭喜过关，获得1000金币", GameService.strMessageInfo);
        assertTrue(dialog instanceof AdPluginDialogActivity);
        assertEquals("恭喜过关，获得1000金币", text(dialog, R.id.plugin_message));
        assertEquals(2, dialog.getIntent().getIntExtra("level", 0));

        // Code 0 with a message ends in a toast of "0" and leaves the video button visible for
        // another try.
        server.failWith("game_activity_save_reward", 0, "奖励已领取");
        dialog.findViewById(R.id.plugin_look_video).performClick();
        waitUntil(() -> "0".equals(latestToast()));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.plugin_look_video).getVisibility());

        server.failWith("game_activity_save_reward", 1, "");
        // ClickGuard keeps the last click time in a static field; zeroing it keeps the retry from
        // being dropped as too quick.
        setStatic(ClickGuard.class, "lastClickTime", 0L);
        dialog.findViewById(R.id.plugin_look_video).performClick();
        // Code 1 with an empty body fails JSON parsing, and the toast carries the exception name.
        waitUntil(() -> latestToast().contains("JSONException"));

        server.clearFailures();
        setStatic(ClickGuard.class, "lastClickTime", 0L);
        dialog.findViewById(R.id.plugin_look_video).performClick();
        waitUntil(() -> "奖励翻倍，再得1000金币".equals(text(dialog, R.id.plugin_message)));
        assertEquals("再次获得奖励", text(dialog, R.id.plugin_desc));
        // 0.02 matches the 1000 coins granted twice, at 100000 coins per unit.
        assertEquals("0.02元", text(dialog, R.id.plugin_balance));
        assertEquals(View.GONE, dialog.findViewById(R.id.plugin_look_video).getVisibility());
        JsonObject data = server.last("game_activity_save_reward").json().getAsJsonObject("data");
        // A click inside the dialog is reported as no_auto, together with the level the dialog was
        // opened for.
        assertEquals("no_auto", data.get("video_type").getAsString());
        assertEquals(2, data.get("deleve").getAsInt());
    }

    @Test
    public void userStatAnswerTellsThePluginByLevel() throws Exception {
        loadNavigation();
        AdDialogUtils.getInstance().showRewardDialog(1, true, false, false);
        // At the backend's default level the answer sends the plugin what 67; once server.level is
        // 2 it sends 68.
        waitUntil(() -> pluginCalls().contains("callPlugin OnJavaSendWhat(1)[int_what=67]"));
        server.level = 2;
        AdDialogUtils.getInstance().showRewardDialog(3, true, false, false);
        waitUntil(() -> pluginCalls().contains("callPlugin OnJavaSendWhat(1)[int_what=68]"));
        server.level = 5;
        // With the last argument true, the plugin is given the current level from the answer, 5,
        // instead.
        AdDialogUtils.getInstance().showRewardDialog(2, true, false, true);
        waitUntil(() -> pluginCalls().contains("callPlugin OnJavaSendCurrentGameLevel(1)[int_level=5]"));
        // Exactly three plugin messages and no started activity: none of these calls opens a
        // dialog.
        assertEquals(3, pluginCalls().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void autoPassPlaysTheVideoThenShowsTheAutoReward() throws Exception {
        // With the third argument true the flow goes through AdEmptyActivity, which shows a toast,
        // plays the video, then starts the plugin dialog and finishes.
        AdDialogUtils.getInstance().showRewardDialog(2, true, true, true);
        Activity empty = launch(awaitStarted());
        assertTrue(empty instanceof AdEmptyActivity);
        assertEquals("观看激励视频后，奖励翻倍", latestToast());

        Activity dialog = launch(awaitStarted());
        assertTrue(dialog instanceof AdPluginDialogActivity);
        assertTrue(empty.isFinishing());
        assertEquals(View.GONE, dialog.findViewById(R.id.plugin_look_video).getVisibility());
        // The claim is reported as auto, and the backend's coins reach 2000, the level reward
        // granted twice.
        assertEquals("auto", server.last("game_activity_save_reward").json().getAsJsonObject("data").get("video_type").getAsString());
        assertEquals(2000, server.coins);
    }

    @Test
    public void skippedVideoClaimsNothingAndJustCloses() throws Exception {
        TTAdSdk.skipRewardVideos = true;
        AdEmptyActivity.start(null, 2, 2, true);
        Activity empty = launch(awaitStarted());
        // A skipped video finishes the empty activity; settle then shows that no claim and no
        // follow-up activity came later.
        waitUntil(empty::isFinishing);
        settle();
        assertNull(server.last("game_activity_save_reward"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void videoWithoutPassRelaunchesTheVest() throws Exception {
        // The three-argument start plays the video with no level pass: after the reward callback
        // it starts package c.l.ds and finishes, and claims nothing.
        AdEmptyActivity.start(null, 5, 2);
        Activity empty = launch(awaitStarted());
        assertEquals("c.l.ds", awaitStarted().getComponent().getPackageName());
        assertTrue(empty.isFinishing());
        assertEquals(1, events("b_look_video_onreward").size());
        settle();
        assertNull(server.last("game_activity_save_reward"));
    }

    /**
     * Returns the message of each log item under the DPManager tag, in logged order.
     */
    private static List<String> pluginCalls() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DPManager")) {
            out.add(item.msg);
        }
        return out;
    }
}

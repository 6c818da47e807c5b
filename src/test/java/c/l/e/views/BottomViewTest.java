/*
 * Tests the bottom bar under the home screen's game tab: each entry opens its screen, a quick
 * repeat tap is dropped, and the task entry either shows a guide to the level to pass or claims
 * the level reward through the server. The last test calls LevelRewardHelper's text rule for the
 * newcomer entry directly.
 */
package c.l.e.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import app.reward.AdDialogUtils;
import app.reward.LevelRewardHelper;
import app.reward.UserInfoManager;
import c.l.e.AppTestBase;
import c.l.e.PersonalInfoActivity;
import c.l.e.R;
import c.l.e.ad.AdAppDialogActivity;
import c.l.e.entry.LevelReward;
import c.l.e.lottery.LotteryGuessActivity;
import c.l.e.lottery.LotteryScratchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BottomViewTest extends AppTestBase {

    /**
     * The home activity and its bar, both set by showBar before a test taps anything.
     */
    private Activity host;
    private BottomView bar;

    /** The bar under the home screen's game tab. */
    private void showBar() throws Exception {
        host = openHome().get();
        bar = host.findViewById(R.id.native_game_bottom);
    }

    private String tap(int id) {
        // Waiting 600 ms first keeps each tap outside the repeat-tap window; the result is the
        // class name of the started screen, or null when nothing started.
        runFor(600);
        bar.findViewById(id).performClick();
        Intent next = nextStarted(host);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirScreensAndFastRepeatsAreIgnored() throws Exception {
        showBar();
        assertEquals(LotteryGuessActivity.class.getName(), tap(R.id.img_bottom_yyl));
        assertTrue(texts(bar).containsAll(Arrays.asList("摇摇乐", "刮刮卡")));
        assertEquals(1, events("b_click_yaoyaole").size());
        // An immediate tap without the wait starts nothing; the same entry opens once tap waits.
        bar.findViewById(R.id.img_bottom_newer).performClick();
        assertNull(nextStarted(host));
        assertEquals(PersonalInfoActivity.class.getName(), tap(R.id.img_bottom_newer));
        assertEquals(LotteryScratchActivity.class.getName(), tap(R.id.img_bottom_ggk));
    }

    @Test
    public void taskShowsThePassGuideUntilClaimableThenClaimsTheReward() throws Exception {
        showBar();
        // With no level reward cached, the task entry shows no dialog.
        UserInfoManager.getInstance().levelReward = null;
        tap(R.id.img_bottom_task);
        assertNull(latestDialog());

        // Fetch the reward data, which UserInfoManager then holds as levelReward.
        AdDialogUtils.getInstance().getGameLevelRewardData(0, 0, 0, "coinDialog", null, null);
        waitUntil(() -> UserInfoManager.getInstance().levelReward != null);
        tap(R.id.img_bottom_task);
        Dialog guide = latestDialog();
        TextView title = guide.findViewById(R.id.tv_title);
        // The colour span covers "11关", from index 4 up to 7 in "通过第 11关 即可领取".
        assertEquals("通过第 11关 即可领取", title.getText().toString());
        Spanned text = (Spanned) title.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(4, text.getSpanStart(span));
        assertEquals(7, text.getSpanEnd(span));
        guide.dismiss();

        // At level 11 the reward becomes claimable (levels_reward 1), so the task entry claims it
        // with if_video 0 and opens the reward screen with from=5 and 3000 coins.
        server.level = 11;
        AdDialogUtils.getInstance().getGameLevelRewardData(0, 0, 0, "coinDialog", null, null);
        waitUntil(() -> UserInfoManager.getInstance().levelReward.getLevels_reward() == 1);
        tap(R.id.img_bottom_task);
        assertEquals(0, awaitRequest("/activity/save_red_reward").json().getAsJsonObject("data").get("if_video").getAsInt());
        Intent dialog = awaitStarted();
        assertEquals(AdAppDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(5, dialog.getIntExtra("from", -1));
        assertEquals("恭喜获得3000金币", dialog.getStringExtra("strMessageInfo"));
        assertEquals(1, server.taskClaimed);
    }

    @Test
    public void newerEntryTextIsTheServersWordsUnlessADayCount() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // A numeric message is wrapped as a login-days sentence: "3" gives "再登录3天可提现".
        assertEquals("再登录3天可提现", LevelRewardHelper.getLevelRewardText(
                gson.fromJson("{\"tixian_type_msg\":\"3\"}", LevelReward.class)));
        // 99999999999 is past the int range (max 2147483647) and comes back unchanged as the
        // server's own words.
        assertEquals("99999999999", LevelRewardHelper.getLevelRewardText(
                gson.fromJson("{\"tixian_type_msg\":\"99999999999\"}", LevelReward.class)));
    }
}

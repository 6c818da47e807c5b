/*
 * Tests UserInfoManager against the test server. refreshAccountInfo must fill the account before
 * its local refresh broadcast goes out. loadWxUser must either store the WeChat profile or show
 * the server's message as a toast. buildWithdrawHint must name the next cash-out threshold from
 * the loaded navigation config. ProcessUtils must find a process name by pid. Each test sets
 * server fields first, then triggers the app and waits on the main looper for the broadcast, toast
 * or field it expects.
 */
package app.reward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import c.l.e.AppTestBase;
import c.l.e.GameApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UserInfoManagerTest extends AppTestBase {

    @Test
    public void refreshAccountInfoFillsTheAccountThenBroadcasts() {
        server.cash = 1.5;
        server.coins = 1234;
        server.cmMessage = "今日已签到";
        server.level = 11;
        server.chanceIndex = 2;
        List<String> seen = new ArrayList<>();
        // The receiver reads the singleton inside onReceive, so the recorded string proves the
        // fields were already set when the broadcast was sent.
        LocalBroadcastManager.getInstance(GameApplication.getHostContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UserInfoManager info = UserInfoManager.getInstance();
                seen.add(info.getCash() + "|" + info.getCoinBalance() + "|" + info.getCmMessage() + "|" + info.getUserName()
                        + "|" + info.getMaxCoin() + "|" + info.getFirstLoginTime() + "|" + info.getMeHint() + "|" + info.getJoyHint()
                        + "|" + info.isTaskNewVisible() + "|" + info.isJoyNewVisible());
            }
        }, new IntentFilter("action_refresh_user_info_state"));
        UserInfoManager.getInstance().refreshAccountInfo();
        waitUntil(() -> !seen.isEmpty());
        // Besides the five server values set above, the expected string holds values this test
        // does not set: user name, max coin, first-login flag, both hints and both visibility
        // flags.
        assertEquals("1.5|1234|今日已签到|游客10001|100000|1|可提现|去抽奖|true|false", seen.get(0));
    }

    @Test
    public void loadWxUserFillsTheProfileOrToastsTheServersMessage() {
        UserInfoManager info = UserInfoManager.getInstance();
        info.loadWxUser();
        // With the server's default login status, only the toast appears and uid stays null.
        waitUntil(() -> "未绑定微信".equals(latestToast()));
        assertNull(info.uid);

        // Marking the account as bound and giving a head image makes the second load store the
        // profile instead of toasting.
        server.loginStatus = 1;
        server.wxHeadImage = "http://127.0.0.1/head.png";
        info.loadWxUser();
        waitUntil(() -> info.uid != null);
        assertEquals("10001|微信用户|http://127.0.0.1/head.png", info.uid + "|" + info.getNickname() + "|" + info.getHeadImage());
    }

    @Test
    public void withdrawHintNamesTheFirstThresholdAboveTheWholeYuanTotalOrIsNull() throws Exception {
        // The thresholds come from the navigation config, so it must be loaded before
        // buildWithdrawHint runs.
        loadNavigation();
        UserInfoManager info = UserInfoManager.getInstance();
        info.setCash(3.4);
        // Cash 3.4 plus the argument 1.2 gives 4.6, and the named threshold is 20, so the gap is
        // 20 - 4.6 = 15.40, written with two decimals. Only that amount with its unit is coloured.
        SpannableStringBuilder hint = info.buildWithdrawHint(1.2);
        assertEquals("还差15.40元即可提现20元", hint.toString());
        ForegroundColorSpan red = hint.getSpans(0, hint.length(), ForegroundColorSpan.class)[0];
        assertEquals("15.40元", hint.subSequence(hint.getSpanStart(red), hint.getSpanEnd(red)).toString());

        info.setCash(19.5);
        // 19.5 + 0.5 = 20 reaches the 20 threshold exactly, so the next one, 50, is named with a
        // gap of 30.00. The threshold must lie strictly above the total.
        assertEquals("还差30.00元即可提现50元", info.buildWithdrawHint(0.5).toString());
        info.setCash(50);
        // A total of 50 leaves no threshold above it, so no hint is built.
        assertNull(info.buildWithdrawHint(0));
    }

    @Test
    public void processNameIsFoundByPid() {
        Context context = GameApplication.getContext();
        assertEquals(context.getPackageName(), ProcessUtils.getProcessName(context, android.os.Process.myPid()));
        // The pid one above this process is expected to belong to no listed process, so the lookup
        // gives null.
        assertNull(ProcessUtils.getProcessName(context, android.os.Process.myPid() + 1));
    }
}

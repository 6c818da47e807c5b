/*
 * Drives the home screen's game tab through its JavaScript bridge object (jsObj) and the backend
 * in server, and checks what reaches the page, the screen and the tracker. Backend fields such as
 * level and coins are set before openHome, because the tab reads them while it loads. lastJs gives
 * the last script sent to the web view, so each test checks the page's view of an action. One-time
 * guides and tips are kept as flags in the file_user_data preferences, which these tests read
 * through prefs(). frame() and overlay() find the animated images the tab adds.
 */
package c.l.e.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.appbox.baseutils.GlobalConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.qq.e.comm.GDTStandIn;

import app.reward.CoinDialog;
import app.reward.GuideDialog;
import app.reward.MessageDialog;
import app.reward.UserInfoManager;
import backend.BackendServer;
import c.l.e.AppTestBase;
import c.l.e.GameApplication;
import c.l.e.PersonalInfoActivity;
import c.l.e.R;
import c.l.e.ad.AdAppDialogActivity;
import c.l.e.entry.LevelReward;
import c.l.e.home.HomeActivity;
import c.l.e.lottery.LotteryGuessActivity;
import c.l.e.lottery.LotteryScratchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameFragmentNativeTest extends AppTestBase {

    @Test
    public void gameTabLoadsThePageWithTheBridgeAndNotices() throws Exception {
        server.coins = 2500;
        HomeActivity home = openHome().get();
        GameFragmentNative tab = gameTab(home);
        // The page comes from the bundled assets, and the progress bar stays until the bridge
        // reports 100.
        assertEquals("file:///android_asset/game/index.html", shadowOf(gameWebView(home)).getLastLoadedUrl());
        assertNotNull(tab.getView().findViewById(R.id.progress_bar));

        jsObj(home).setProgress(100);
        // Half a second after progress 100 the progress bar is removed from the tab and the notice
        // flipper is shown.
        runFor(500);
        assertNull(tab.getView().findViewById(R.id.progress_bar));
        ViewFlipper notices = tab.getView().findViewById(R.id.filpper_text);
        assertEquals(View.VISIBLE, notices.getVisibility());
        // Notices name users by a masked phone number.
        assertTrue(texts(notices).contains("用户138****2201"));
        // The coin label comes from the account answer, so it shows the backend's 2500 once that
        // request returns.
        waitUntil(() -> texts(home).contains("2500金币"));
    }

    @Test
    public void tabShownAndHiddenTellsThePage() throws Exception {
        ActivityController<HomeActivity> controller = openHome();
        HomeActivity home = controller.get();
        // Until the page registers a listener, pause and resume send it no script.
        controller.pause().resume();
        assertNull(lastJs(home));

        // Registering with 1 turns on the onPause and onResume calls.
        jsObj(home).setResumePauseListener(1);
        controller.pause();
        assertEquals("javascript:try{window.onPause()}catch(e){console.warn(e)}", lastJs(home));
        int accountRequests = requestCount("get_user_info");
        // Resume also refreshes the account, which shows up as a new get_user_info request.
        controller.resume();
        assertEquals("javascript:try{window.onResume()}catch(e){console.warn(e)}", lastJs(home));
        waitUntil(() -> requestCount("get_user_info") > accountRequests);

        // Hiding and showing the tab sends the page the same calls as pausing and resuming the
        // activity.
        gameTab(home).setUserVisibleHint(false);
        assertTrue(lastJs(home).contains("window.onPause()"));
        gameTab(home).setUserVisibleHint(true);
        assertTrue(lastJs(home).contains("window.onResume()"));
    }

    @Test
    public void guidesShowOnceAtTheirLevels() throws Exception {
        // Starting at the scratch-card level makes the home screen show its guide at once.
        server.level = server.guaguakaLevel;
        ActivityController<HomeActivity> controller = openHome();
        HomeActivity home = controller.get();
        GuideDialog scratch = (GuideDialog) latestDialog();
        assertTrue(scratch.isShowing());
        // Tapping the guide opens the scratch page and clears first_guaguaka, so the guide is not
        // offered again.
        scratch.findViewById(R.id.bg_pop_dialog).performClick();
        assertEquals(LotteryScratchActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertFalse(prefs().getBoolean("first_guaguaka", true));

        controller.pause().resume();
        // After pause and resume the latest dialog is still the same guide: no second copy was
        // made.
        assertSame(scratch, latestDialog());

        // Reaching the shake level shows a different guide, which opens the guess page and clears
        // first_yaoyaole.
        GameApplication.navigation.getData().setCurrent_level(server.yaoyaoleLevel);
        controller.pause().resume();
        GuideDialog shake = (GuideDialog) latestDialog();
        assertTrue(shake != scratch && shake.isShowing());
        shake.findViewById(R.id.bg_pop_dialog).performClick();
        assertEquals(LotteryGuessActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertFalse(prefs().getBoolean("first_yaoyaole", true));
    }

    @Test
    public void coinExchangeDialogOnlyFromMaxCoin() throws Exception {
        // One coin below MAX_COIN, neither loading nor resuming asks for an exchange; settle makes
        // the null check final.
        server.coins = BackendServer.MAX_COIN - 1;
        ActivityController<HomeActivity> controller = openHome();
        runFor(1000);
        controller.pause().resume();
        runFor(1000);
        settle();
        assertNull(server.last("coin_balance_to_cash"));

        server.coins = BackendServer.MAX_COIN;
        // At MAX_COIN the refreshed balance must reach the screen first, and only the next resume
        // asks for the exchange.
        jsObj(controller.get()).refreshAccountStatus();
        waitUntil(() -> texts(controller.get()).contains(BackendServer.MAX_COIN + "金币"));
        controller.pause().resume();
        awaitRequest("coin_balance_to_cash");
        waitUntil(() -> latestDialog() instanceof CoinDialog);
        // The exchange turns 100000 coins into 1 unit of cash, and the backend's cash is 1.0
        // afterwards.
        assertTrue(texts(latestDialog()).containsAll(
                java.util.Arrays.asList("兑换获得 1 元", "消耗 100000 金币")));
        assertEquals(1.0, server.cash, 0.001);

        // a dialog left on a closed home screen does not keep the next one from showing its own
        android.app.Dialog first = latestDialog();
        // The first home screen is destroyed with its dialog still showing; a new home screen must
        // show a new CoinDialog of its own.
        controller.pause().stop().destroy();
        server.coins = BackendServer.MAX_COIN;
        UserInfoManager.getInstance().refreshAccountInfo();
        waitUntil(() -> UserInfoManager.getInstance().getCoinBalance() == BackendServer.MAX_COIN);
        org.robolectric.Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> latestDialog() != first && latestDialog() instanceof CoinDialog);
    }

    @Test
    public void levelPassedShowsTheRedPacketThenTheRewardDialog() throws Exception {
        HomeActivity home = openHome().get();
        // A pass online from the default level returns 2, and the red-packet overlay starts on its
        // hb_ frames 40 ms later.
        assertEquals(2, jsObj(home).setGamePass(true, 0));
        runFor(40);
        assertTrue(frame(overlay(home).findViewById(R.id.img_level_pass)).startsWith("hb_"));

        // 40 × 35 = 1400 ms later the stat for level 2 has been sent and the pass dialog started
        // with from 4 and the answer's message.
        runFor(40 * 35);
        BackendServer.Recorded stat = awaitRequest("/activity/game_activity_user_stat");
        assertEquals(2, stat.json().getAsJsonObject("data").get("deleve").getAsInt());
        Intent dialog = awaitStarted();
        assertEquals(AdAppDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(4, dialog.getIntExtra("from", 0));
        assertEquals("恭喜过关，获得1000金币", dialog.getStringExtra("strMessageInfo"));
        assertEquals(2, server.level);
        assertEquals(1, events("b_game_pass").size());
        assertTrue(texts(home).contains("进行中"));
        // The overlay is gone within 3000 ms more.
        runFor(3000);
        assertNull(overlay(home));
    }

    @Test
    public void firstLevelRedPacketIsClaimedByTap() throws Exception {
        server.level = 0;
        HomeActivity home = openHome().get();
        // From level 0 the pass returns 1 and shows the bg_xyhb_ packet, which waits for a tap: no
        // stat request is sent before it.
        assertEquals(1, jsObj(home).setGamePass(true, 0));
        runFor(2000);
        assertTrue(frame(overlay(home).findViewById(R.id.img_level_pass)).startsWith("bg_xyhb_"));
        settle();
        assertNull(server.last("game_activity_user_stat"));
        // Tapping the overlay sends the stat, starts the next activity and moves the backend to
        // level 1.
        overlay(home).performClick();
        awaitRequest("game_activity_user_stat");
        waitUntil(() -> nextStarted(home) != null);
        assertEquals(1, server.level);
    }

    @Test
    public void levelPassedOfflineClosesTheAwardAndOffersRetry() throws Exception {
        HomeActivity home = openHome().get();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the pass returns 1, tells the page to close its award with '1',
        // shows a toast and a retry dialog, and adds no overlay and no b_game_pass event.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(1, jsObj(home).setGamePass(true, 0));
        assertEquals("javascript:try{window.awardViewClose('1');}catch(e){console.warn(e)}", lastJs(home));
        assertEquals("网络异常，请检查您的网络", latestToast());
        assertNotNull(latestDialog().findViewById(R.id.load_again));
        assertNull(overlay(home));
        assertTrue(events("b_game_pass").isEmpty());
    }

    @Test
    public void reviveAndForcedVideosPlayThroughToThePage() throws Exception {
        HomeActivity home = openHome().get();
        // A restart plays the revive video, runs GameRelive in the page, tells it the levelrelive
        // video closed and reports that video type.
        jsObj(home).gameRestart("{\"game_id\":1}");
        waitUntil(() -> lastJs(home) != null && lastJs(home).contains("WatchAwardedVideoClosed('levelrelive')"));
        assertTrue(ShadowLog.getLogsForTag("testFragment").stream().anyMatch(l -> l.msg.contains("js=window.GameRelive();")));
        BackendServer.Recorded report = awaitRequest("//activity/game_activity_video");
        assertEquals("levelrelive", report.json().get("video_type").getAsString());

        // A forced video is reported and told to the page as timeauto.
        jsObj(home).forceWatchVideo("{\"game_id\":1}");
        waitUntil(() -> lastJs(home).contains("WatchAwardedVideoClosed('timeauto')"));
        waitUntil(() -> server.last("game_activity_video").body.contains("timeauto"));
    }

    @Test
    public void skippedReviveRestartsTheGameAndAFailedVideoIsToldToThePage() throws Exception {
        HomeActivity home = openHome().get();
        // A skipped revive video shows a toast and makes the page start the game again.
        TTAdSdk.skipRewardVideos = true;
        jsObj(home).gameRestart("{\"game_id\":1}");
        waitUntil(() -> "跳过视频，复活失败".equals(latestToast()));
        assertTrue(lastJs(home).contains("window.GameStartAgain();"));

        // With both ad SDKs refusing loads, the page is told the video failed and no video report
        // is sent.
        TTAdSdk.refuseLoads = true;
        GDTStandIn.refuseLoads = true;
        jsObj(home).forceWatchVideo("{\"game_id\":1}");
        waitUntil(() -> lastJs(home).contains("window.WatchAwardedVideoFailed('"));
        settle();
        assertNull(server.last("game_activity_video"));
    }

    @Test
    public void starIsShownThenRemoved() throws Exception {
        HomeActivity home = openHome().get();
        ViewGroup root = home.findViewById(R.id.game_fragment_root);
        int children = root.getChildCount();
        // A star adds one animated child with game_reward_ frames to the tab's root, and it is
        // removed within 3500 ms.
        jsObj(home).touchStar();
        runFor(100);
        assertEquals(children + 1, root.getChildCount());
        assertTrue(frame(root.getChildAt(children)).startsWith("game_reward_"));
        runFor(3500);
        assertEquals(children, root.getChildCount());
    }

    @Test
    public void twoStarsInARowAreBothRemoved() throws Exception {
        HomeActivity home = openHome().get();
        // Frames follow the paused clock, so the second star comes exactly 1000 ms after the first
        // and both are on screen together.
        ShadowChoreographer.setPaused(true);
        ViewGroup root = home.findViewById(R.id.game_fragment_root);
        int children = root.getChildCount();
        jsObj(home).touchStar();
        step(1000);
        jsObj(home).touchStar();
        step(100);
        assertEquals(children + 2, root.getChildCount());
        // After 5000 ms both stars are gone, not only the last one.
        step(5000);
        assertEquals(children, root.getChildCount());
    }

    @Test
    public void newUserTipAndWithdrawOpenThePersonalPage() throws Exception {
        // One level below the new-user level, the withdraw button opens the personal page without
        // a b_go_get_cash event.
        server.level = server.newUserLevel - 1;
        ActivityController<HomeActivity> controller = openHome();
        HomeActivity home = controller.get();
        home.findViewById(R.id.withdraw).performClick();
        assertEquals(PersonalInfoActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(events("b_go_get_cash").isEmpty());

        jsObj(home).setGamePass(true, 0);
        // 40 × 36 = 1440 ms covers the pass animation; the following resume then shows the
        // new-user tip.
        runFor(40 * 36);
        waitUntil(() -> nextStarted(home) != null);
        controller.pause().resume();
        View tip = home.findViewById(R.id.pop_five);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Tapping the tip opens the personal page, reports new_user_guide as the source, hides the
        // tip and clears is_first_five.
        tip.performClick();
        assertEquals(PersonalInfoActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("new_user_guide", events("b_go_get_cash").get(0).params.get("from"));
        assertEquals(View.GONE, tip.getVisibility());
        assertFalse(prefs().getBoolean("is_first_five", true));
    }

    @Test
    public void accountBroadcastShowsTheServerMessageOnce() throws Exception {
        server.cmMessage = "系统维护通知";
        HomeActivity home = openHome().get();
        waitUntil(() -> latestDialog() instanceof MessageDialog);
        MessageDialog message = (MessageDialog) latestDialog();
        assertTrue(texts(message).contains("系统维护通知"));
        message.findViewById(R.id.confirm).performClick();

        // A later account refresh broadcast neither makes a new message dialog nor shows the
        // confirmed one again.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("action_refresh_user_info_state"));
        runFor(100);
        assertSame(message, latestDialog());
        assertFalse(message.isShowing());
    }

    @Test
    public void ratingDialogOpensTheStoreThenTheBalancePopupShows() throws Exception {
        // The rating dialog needs this app's channel listed, a pass onto evaluationLevel,
        // balanceLevel at that level and group C.
        server.evaluationChannels.add(GlobalConfig.getInstance().getChannelName());
        server.level = server.evaluationLevel - 1;
        server.balanceLevel = server.evaluationLevel;
        server.afGroup = "C";
        ActivityController<HomeActivity> controller = openHome();
        HomeActivity home = controller.get();
        jsObj(home).setGamePass(true, 0);
        runFor(40 * 36);
        waitUntil(() -> nextStarted(home) != null);
        controller.pause().resume();
        waitUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.close_img) != null);
        // Confirming uploads the rating and opens the store page for c.l.ds.
        latestDialog().findViewById(R.id.confirm).performClick();
        awaitRequest("//platform/upload_evaluation");
        assertEquals("market://details?id=c.l.ds", nextStarted(home).getDataString());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertNull(app.getLatestPopupWindow());
        // The balance popup only appears after an account refresh, and showing it clears
        // is_first_twenty.
        jsObj(home).refreshAccountStatus();
        waitUntil(() -> app.getLatestPopupWindow() != null);
        assertTrue(app.getLatestPopupWindow().isShowing());
        assertTrue(texts(app.getLatestPopupWindow().getContentView()).contains("闯过15关，可提现更多现金"));
        assertFalse(prefs().getBoolean("is_first_twenty", true));
    }

    @Test
    public void showRewardAndRefreshBottomViewUpdateTheBar() throws Exception {
        HomeActivity home = openHome().get();
        runFor(600);
        View badge = home.findViewById(R.id.txt_bottom_ggk_count);
        // At level CHANCE_SPAN the account answer sets joyNew to 1.
        server.level = BackendServer.CHANCE_SPAN;
        jsObj(home).refreshAccountStatus();
        waitUntil(() -> UserInfoManager.getInstance().getJoyNew() == 1);
        // The badge stays hidden until refreshBottomView reads the new count.
        assertEquals(View.GONE, badge.getVisibility());
        gameTab(home).refreshBottomView();
        assertEquals(View.VISIBLE, badge.getVisibility());

        gameTab(home).showReward(new Gson().fromJson(
                "{\"levels\":5,\"tixian_type\":\"4\",\"tixian_type_msg\":\"再闯2关可提现\",\"from\":\"\"}", LevelReward.class));
        // showReward puts tixian_type_msg on the newer label and turns levels 5 into the task
        // label.
        assertEquals("再闯2关可提现", ((TextView) home.findViewById(R.id.txt_bottom_newer)).getText().toString());
        assertEquals("5关领奖励", ((TextView) home.findViewById(R.id.txt_bottom_task)).getText().toString());
    }

    /**
     * The file the app keeps its one-time guide and tip flags in.
     */
    private static android.content.SharedPreferences prefs() {
        return GameApplication.getApplication().getSharedPreferences("file_user_data", Context.MODE_PRIVATE);
    }

    /** The red-packet overlay the game tab added over the home screen, or null. */
    /** The name of the frame an ImageView shows. */
    private static String frame(View image) {
        // The shadow drawable keeps the resource id it was created from, and that id is turned
        // back into its entry name so callers can match frames by prefix.
        int id = shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
        return image.getResources().getResourceEntryName(id);
    }

    private static View overlay(Activity activity) {
        // Searches the views added to the activity's window manager, and picks the first one that
        // holds the level-pass image.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (v.findViewById(R.id.img_level_pass) != null) return v;
        }
        return null;
    }
}

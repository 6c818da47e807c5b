/*
 * Tests the splash screen WelcomeActivity. A first start shows a consent dialog: its OK button
 * loads the navigation config and opens HomeActivity, its cancel button finishes the screen, and
 * its links open the policy pages. Later starts, prepared by laterStart() setting is_first_enter
 * to false, skip the dialog. Further tests cover config failures and retry, a launcher relaunch
 * over a live task, a config that leads to a user-info fetch before home, and the black-box
 * report. They also cover VestWelcome, which reports another package name and must start an
 * activity in c.l.ds instead of home.
 */
package c.l.e;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appbox.baseutils.GlobalConfig;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.reward.PolicyLauncher;
import app.reward.SharedPrefsUtils;
import backend.BackendServer;
import c.l.e.home.HomeActivity;
import c.l.e.x5Webview.X5WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void consentGivenOpensHomeWithTheServersConfig() throws Exception {
        // is_first_enter is unset here and read with default true, so this is a first start and
        // the consent dialog appears.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog consent = latestDialog();
        consent.findViewById(R.id.dialog_ok).performClick();

        Activity home = follow(welcome);
        assertTrue(home instanceof HomeActivity);
        // The home intent must name logo as its origin and carry the loaded config; the global
        // config must be set as well.
        assertEquals("logo", home.getIntent().getStringExtra("local_click_from"));
        assertNotNull(home.getIntent().getSerializableExtra("navigationConfig"));
        assertNotNull(GameApplication.navigation);
        assertEquals("key_first_page", GameApplication.navigation.getData().getData().get(0).getTabKey());
        assertTrue(welcome.isFinishing());
        // Consent records exactly one enter event, whose device_id parameter is the device id.
        assertEquals(1, events("b_click_enter").size());
        assertEquals(GlobalConfig.getInstance().getDeviceId(), events("b_click_enter").get(0).params.get("device_id"));
        // The navigation request carries local_game_version=1.0.0 in its query.
        assertTrue(server.last("get_navigation_conf").path.contains("local_game_version=1.0.0"));
        // Giving consent stores is_first_enter as false, and later starts read that value.
        assertFalse(SharedPrefsUtils.getBoolean("file_user_data", "is_first_enter", true));
    }

    @Test
    public void consentRefusedFinishesAndTheLinksOpenThePolicyPages() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog consent = latestDialog();
        TextView text = consent.findViewById(R.id.dialog_description3);
        Set<String> opened = new HashSet<>();
        Intent page = null;
        // Each clickable span in the description must start X5WebViewActivity with a url. Together
        // the spans must cover both policy URLs, with no other.
        for (ClickableSpan link : ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(text);
            page = nextStarted(welcome);
            assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
            opened.add(page.getStringExtra("url"));
        }
        assertEquals(new HashSet<>(Arrays.asList(PolicyLauncher.PRIVACY_URL, PolicyLauncher.AGREEMENT_URL)), opened);
        // The last started page is launched, and the first child of its x5_web_view holder is the
        // android WebView that loads the URL.
        View web = ((ViewGroup) launch(page).findViewById(R.id.x5_web_view)).getChildAt(0);
        runFor(100);
        String loaded = shadowOf((android.webkit.WebView) web).getLastLoadedUrl();
        assertEquals(page.getStringExtra("url").replace("http://api.example", server.url()), loaded);
        // Fetching that URL shows that the server answers it with an HTML page.
        try (java.io.InputStream in = new java.net.URL(loaded).openStream()) {
            assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<h1>"));
        }

        consent.findViewById(R.id.dialog_cancel).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(1, events("b_click_cancel").size());
        // Cancelling leaves is_first_enter unset, so the next start shows the dialog again.
        assertTrue(SharedPrefsUtils.getBoolean("file_user_data", "is_first_enter", true));
        // settle() waits out every call, so the absent request shows that refusal sends no
        // navigation request.
        settle();
        assertNull(server.last("get_navigation_conf"));
    }

    @Test
    public void laterStartSkipsTheConsentAndOpensHome() throws Exception {
        Activity welcome = laterStart();
        // No dialog was created at all during this start.
        assertNull(latestDialog());
        assertTrue(follow(welcome) instanceof HomeActivity);
        assertNotNull(server.last("get_navigation_conf"));
        // The ad tracker's log must show a realSlot entry for slot 94001.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("UAD_TRACK").stream()
                .anyMatch(l -> l.msg.startsWith("realSlot [slot=94001 ")));
    }

    @Test
    public void navigationFailureShowsTheErrorDialogAndRetryRecovers() throws Exception {
        // An HTTP 500 on the config gives a toast and leaves the error dialog showing.
        server.httpErrorFor("get_navigation_conf", 500);
        Activity welcome = laterStart();
        waitUntil(() -> "数据请求失败,请重试".equals(latestToast()));
        assertTrue(latestDialog().isShowing());

        server.clearFailures();
        // A code other than 1 counts as a bad reply, and the toast shows the parse error with that
        // code.
        server.failWith("get_navigation_conf", 7, "busy");
        latestDialog().findViewById(R.id.load_again).performClick();
        // Retry shows the progress view at once, before any answer has arrived.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.progress).getVisibility());
        waitUntil(() -> "数据解析错误 code = 7".equals(latestToast()));

        // code 1 without the tab list counts as a bad reply too
        server.clearFailures();
        server.failWith("get_navigation_conf", 1, "no data");
        latestDialog().findViewById(R.id.load_again).performClick();
        waitUntil(() -> "数据解析错误 code = 1".equals(latestToast()));
        // A bad reply leaves the global navigation config unset.
        assertNull(GameApplication.navigation);

        server.clearFailures();
        // With no failure left, retry goes on to home and sets the config.
        latestDialog().findViewById(R.id.load_again).performClick();
        assertTrue(follow(welcome) instanceof HomeActivity);
        assertNotNull(GameApplication.navigation);
    }

    @Test
    public void launcherRelaunchOverALiveTaskFinishesAtOnce() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<WelcomeActivity> again = Robolectric.buildActivity(WelcomeActivity.class, launcher);
        // Marks this activity as not the root of its task, as when the app is already running
        // beneath it.
        shadowOf(again.get()).setIsTaskRoot(false);
        again.create();
        assertTrue(again.get().isFinishing());
        assertNull(latestDialog());
        // It finishes in onCreate, before any consent dialog or p_welcome event.
        assertTrue(events("p_welcome").isEmpty());

        // not from the launcher: the splash goes on
        ActivityController<WelcomeActivity> other = Robolectric.buildActivity(WelcomeActivity.class);
        // Without the launcher category, the same non-root start goes on and shows the dialog.
        shadowOf(other.get()).setIsTaskRoot(false);
        other.create();
        assertFalse(other.get().isFinishing());
        assertNotNull(latestDialog());
    }

    @Test
    public void configWithoutTheGameTabRefreshesTheAccountBeforeHome() throws Exception {
        // With key_game_page as the only tab, the splash must fetch /platform/get_user_info before
        // opening home, and the stored adx_sdk user info must hold user_id 10001.
        server.tabKeys = Arrays.asList("key_game_page");
        Activity welcome = laterStart();
        awaitRequest("/platform/get_user_info");
        Activity home = follow(welcome);
        assertTrue(home instanceof HomeActivity);
        assertTrue(welcome.isFinishing());
        assertTrue(welcome.getSharedPreferences("adx_sdk", 0).getString("user_info", "").contains("\"user_id\":\"10001\""));
    }

    @Test
    public void navigationReplyWithTongdunInfoReportsTheBlackBox() throws Exception {
        // A tongdun_info value in the config reply must lead to a POST to /user/black_box carrying
        // it, the device id and a non-empty black_box.
        server.tongdunInfo = "td-42";
        laterStart();
        BackendServer.Recorded report = awaitRequest("/user/black_box");
        assertEquals("POST", report.method);
        JsonObject body = report.json();
        assertEquals("td-42", body.get("tongdun_info").getAsString());
        assertEquals(GlobalConfig.getInstance().getDeviceId(), body.get("device_id").getAsString());
        assertFalse(body.get("black_box").getAsString().isEmpty());
    }

    @Test
    public void vestPackageStartsTheVestOnceThePluginIsReady() throws Exception {
        List<String> broadcasts = new ArrayList<>();
        // Collects update_navigation broadcasts, to check that exactly one is sent.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("update_navigation"));
        SharedPrefsUtils.putBoolean("file_user_data", "is_first_enter", false);
        Activity welcome = Robolectric.buildActivity(VestWelcome.class).setup().get();
        // The plugin install result event, with result 1, and one init event come first; nothing
        // has been started yet.
        waitUntil(() -> events("b_game_plugin_install_result").size() == 1);
        assertEquals("1", events("b_game_plugin_install_result").get(0).params.get("result"));
        assertEquals(1, events("b_game_plugin_init").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // After 2 s the splash starts an activity in package c.l.ds as a new task, sends
        // update_navigation once and finishes. No second activity follows.
        runFor(2000);
        Intent vest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("c.l.ds", vest.getComponent().getPackageName());
        assertTrue((vest.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(Arrays.asList("update_navigation"), broadcasts);
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void vestWithSeveralTabsStartsOnlyTheVest() throws Exception {
        // Even with three tabs, including key_first_page, only the c.l.ds activity is started.
        server.tabKeys = Arrays.asList("key_game_page", "key_first_page", "key_my_page");
        SharedPrefsUtils.putBoolean("file_user_data", "is_first_enter", false);
        Robolectric.buildActivity(VestWelcome.class).setup();
        waitUntil(() -> events("b_game_plugin_install_result").size() == 1);
        runFor(2000);
        assertEquals("c.l.ds", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** WelcomeActivity as it runs in the vest package com.game.virus. */
    public static class VestWelcome extends WelcomeActivity {
        /**
         * Only the reported package name differs from WelcomeActivity, and that alone switches the
         * splash onto its vest path.
         */
        @Override
        public String getPackageName() {
            return "com.game.virus";
        }
    }

    private static Activity laterStart() {
        // Marks consent as already given before the activity is built, so the splash skips the
        // dialog.
        SharedPrefsUtils.putBoolean("file_user_data", "is_first_enter", false);
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }
}

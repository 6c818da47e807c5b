/*
 * Calls the JsBridge of the home screen's game page directly, the way page scripts would, and
 * checks both directions of the bridge. Queries return values straight from the app. Commands
 * reach toasts, the vibrator, dialogs, analytics and new activities. Answers to the page come back
 * as javascript: URLs, read through lastJs, that wrap a window function in try/catch. Fake backend
 * fields such as level and coins are set before the home screen opens so the app's state reflects
 * them.
 */
package app.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;

import com.appbox.baseutils.GlobalConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import c.l.e.AppTestBase;
import c.l.e.PersonalInfoActivity;
import c.l.e.R;
import c.l.e.home.HomeActivity;
import c.l.e.x5Webview.X5WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JsBridgeTest extends AppTestBase {

    @Test
    public void pageQueriesAnswerFromTheApp() throws Exception {
        // Set before the home screen opens so that the level the bridge reports below is 7.
        server.level = 7;
        HomeActivity home = openHome().get();
        JsBridge js = jsObj(home);
        JSONObject info = new JSONObject(js.getClientInfo());
        assertEquals(GlobalConfig.getInstance().getDeviceId(), info.getString("device_id"));
        assertTrue(info.getBoolean("support_video_reward"));
        assertTrue(info.has("channel_name") && info.has("client_version") && info.has("imei"));
        assertEquals(7, js.getGameCurrentLevel());
        assertEquals("c.l.ds", js.getAppName());
        // With no back history the page cannot go back; two history entries are enough for canBack
        // to turn true.
        assertFalse(js.canBack());
        shadowOf(gameWebView(home)).pushEntryToHistory("file:///android_asset/game/index.html");
        shadowOf(gameWebView(home)).pushEntryToHistory("file:///android_asset/game/index.html#next");
        assertTrue(js.canBack());

        // The network answer is not a return value but a call back into the page: isClickDetermine
        // with 'true' while online, and 'false' once the active network is removed.
        js.getNetWorkStatus();
        assertEquals("javascript:try{window.isClickDetermine('true');}catch(e){console.warn(e)}", lastJs(home));
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        js.getNetWorkStatus();
        assertTrue(lastJs(home).contains("window.isClickDetermine('false');"));
    }

    @Test
    public void pageCommandsReachTheApp() throws Exception {
        server.coins = 3000;
        HomeActivity home = openHome().get();
        JsBridge js = jsObj(home);
        js.refreshAccountStatus();
        // refreshAccountStatus makes the app fetch the account again, so the 3000 coins set on the
        // backend appear on screen.
        waitUntil(() -> texts(home).contains("3000金币"));
        js.showToast("你好", false);
        runFor(10);
        assertEquals("你好", latestToast());
        // The statistics JSON names the event in event_name and its parameters in param, and those
        // parameters are recorded as the event's params.
        js.statistics("{\"event_name\":\"h5_click\",\"param\":{\"from\":\"game\"}}");
        assertEquals("game", events("h5_click").get(0).params.get("from"));

        js.setVibrator(200);
        Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        js.cancelVibrator();
        assertFalse(shadowOf(vibrator).isVibrating());

        // The customer-service page is started from the application context, so it is read from
        // the application's shadow rather than the activity's. CustomerServiceLauncher.URL is
        // passed as the url extra.
        js.startMQ("{}");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(CustomerServiceLauncher.URL, service.getStringExtra("url"));

        js.backPage();
        runFor(10);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backDialogAnswersThePage() throws Exception {
        HomeActivity home = openHome().get();
        JsBridge js = jsObj(home);
        // The texts show in the order title, message, cancel label, confirm label. The confirm
        // button dismisses the dialog and answers 'true' to the page.
        js.showBackDialog("{\"title\":\"提示\",\"msg\":\"确定退出吗？\",\"determine\":\"退出\",\"cancel\":\"再玩会\"}");
        runFor(10);
        Dialog dialog = latestDialog();
        assertEquals(java.util.Arrays.asList("提示", "确定退出吗？", "再玩会", "退出"), texts(dialog));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(lastJs(home).contains("window.isClickDetermine('true');"));

        // JSON with only a title still shows a dialog, and closing that dialog answers 'false'.
        js.showBackDialog("{\"title\":\"提示\"}");
        runFor(10);
        latestDialog().findViewById(R.id.btn_close).performClick();
        assertTrue(lastJs(home).contains("window.isClickDetermine('false');"));

        Dialog last = latestDialog();
        // Text that isn't JSON shows no new dialog, so the latest dialog is still the same object.
        js.showBackDialog("not json");
        runFor(10);
        assertSame(last, latestDialog());
    }

    @Test
    public void bridgeThreadCallsShowTheToastAndTheDialog() throws Exception {
        HomeActivity home = openHome().get();
        JsBridge js = jsObj(home);
        // Calls made from a thread other than the main one must still produce both the toast and
        // the dialog.
        Thread bridge = new Thread(() -> {
            js.showToast("你好", false);
            js.showBackDialog("{\"title\":\"提示\"}");
        });
        bridge.start();
        bridge.join();
        runFor(10);
        assertEquals("你好", latestToast());
        assertEquals("提示", texts(latestDialog()).get(0));
    }

    @Test
    public void pageVideoReportsItsOutcome() throws Exception {
        HomeActivity home = openHome().get();
        // The page's JSON is echoed back unchanged in the page callbacks, and each call logs one
        // H5 video click event.
        jsObj(home).openRewardVideoAd2("{\"game_id\":1}");
        assertEquals(1, events("b_click_look_video_H5").size());
        waitUntil(() -> lastJs(home) != null && lastJs(home).contains("window.WatchAwardedVideoClosed('{\"game_id\":1}');"));
        // At this point lastJs holds the closed callback, so the success callback is looked for in
        // the log under the InJavaScriptLocalObj tag instead.
        assertTrue(ShadowLog.getLogsForTag("InJavaScriptLocalObj").stream()
                .anyMatch(l -> l.msg.contains("js=window.WatchAwardedVideoSuccessed('{\"game_id\":1}');")));
    }

    @Test
    public void pageOpensWebPagesAndTheGame() throws Exception {
        HomeActivity home = openHome().get();
        jsObj(home).goToPage("{\"page\":\"go_mypage\"}");
        assertEquals(PersonalInfoActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // An x5_webview request opens X5WebViewActivity, passing delay as the delayTime extra and
        // setting from to js.
        jsObj(home).goToPage("{\"page\":\"x5_webview\",\"url\":\"http://game.example/rule.html\",\"delay\":300}");
        Intent page = nextStarted(home);
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(300, page.getIntExtra("delayTime", 0));
        assertEquals("js", page.getStringExtra("from"));

        Activity web = launch(page);
        // The X5 container's first child is the platform WebView, whose loads and bridge objects
        // the shadow can inspect.
        android.webkit.WebView inner = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.x5_web_view)).getChildAt(0);
        // After the 300 ms delay, the page loads from the test server's address with the rule.html
        // path kept.
        runFor(300);
        assertEquals(server.url() + "/rule.html", shadowOf(inner).getLastLoadedUrl());

        ((JsBridge) shadowOf(inner).getJavascriptInterface("JSObj")).goToPage("{\"page\":\"go_game\"}");
        // The web page registers the same bridge under JSObj. A go_game request from there returns
        // to HomeActivity, marked as coming from the X5 page and from h5.
        Intent game = nextStarted(web);
        assertEquals(HomeActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("jump_home_game_from_x5", game.getStringExtra("from"));
        assertEquals("h5", game.getStringExtra("local_click_from"));
    }

    @Test
    public void pageSignsInAndSharesThroughWeChat() throws Exception {
        HomeActivity home = openHome().get();
        JsBridge js = jsObj(home);
        js.loginWithWX();
        // Login sends a SendAuth request asking for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.sentRequests.get(0)).scope);

        // The login code arrives as a local broadcast. Its single quote is escaped, so c0de'1
        // reaches getWXCode as 'c0de\'1' without breaking the script.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("wx_login").putExtra("code", "c0de'1"));
        assertEquals("javascript:try{window.getWXCode('c0de\\'1')}catch(e){console.warn(e)}", lastJs(home));

        // The first argument becomes the share request's scene, here 1, and the title and
        // description are carried on the message.
        js.toWXShareWeb(1, "一起来玩", "闯关赚红包", "http://game.example/");
        SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(1);
        assertEquals(1, share.scene);
        assertEquals("一起来玩", share.message.title);
        assertEquals("闯关赚红包", share.message.description);
    }
}

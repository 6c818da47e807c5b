/*
 * Presses back on one X5WebViewActivity, with one bridge, in four states that build on each other.
 * Page history makes the press call goBack once. An enabled back dialog shows the JSON's title and
 * message, and its close button keeps the page. With the dialog off, the intercept flag keeps the
 * page open, and clearing it lets back finish the activity.
 */
package c.l.e.x5Webview;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.reward.JsBridge;
import c.l.e.AppTestBase;
import c.l.e.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class X5WebViewActivityTest extends AppTestBase {

    @Test
    public void backFollowsThePageHistoryAndTheBridgeSettings() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class)
                .putExtra("url", "http://game.example/rule.html");
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        runFor(10);
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.x5_web_view)).getChildAt(0);
        // The page is expected to load from the test server, keeping only the path of the extra's
        // URL.
        assertEquals(server.url() + "/rule.html", shadowOf(web).getLastLoadedUrl());
        // Page script reaches the bridge under the name JSObj; the test calls it directly instead.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("JSObj");

        shadowOf(web).pushEntryToHistory("http://game.example/rule.html");
        shadowOf(web).pushEntryToHistory("http://game.example/rule2.html");
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());

        bridge.setShowBackDialog("{\"isShow\":true,\"title\":\"确定离开？\",\"msg\":\"进度不会保存\"}");
        page.onBackPressed();
        Dialog ask = latestDialog();
        assertTrue(ask.isShowing() && texts(ask).containsAll(
                java.util.Arrays.asList("确定离开？", "进度不会保存")));
        ask.findViewById(R.id.btn_close).performClick();
        assertFalse(page.isFinishing());

        bridge.setShowBackDialog("{\"isShow\":false}");
        bridge.setInterceptorBack(true);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        bridge.setInterceptorBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}

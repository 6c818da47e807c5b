/*
 * Tests the home screen: the tabs built from the server's tab keys, the net-error retry dialog and
 * the update_home broadcast (both refetch the account), and back presses that follow the game
 * tab's JsBridge flags.
 */
package c.l.e.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.Test;

import java.util.Arrays;

import app.reward.JsBridge;
import c.l.e.AppTestBase;
import c.l.e.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void homeShowsTheConfigsGameTabAndRetriesTheAccount() throws Exception {
        // Three keys are configured but only one page results, so the adapter holds a single tab
        // and the bottom navigation is GONE.
        server.tabKeys = Arrays.asList("key_task_page", "key_game_page", "key_first_page");
        HomeActivity home = openHome().get();
        assertEquals(1, home.viewPager.getAdapter().getCount());
        assertNotNull(gameTab(home).webView);
        assertEquals(View.GONE, home.bottomNavigationView.getVisibility());
        home.setGoPage("jump_home_game_from_x5");
        // After the jump to the game page the pager stays at position 0, its only page.
        assertEquals(0, home.viewPager.getCurrentItem());

        home.showDialog();
        Dialog retry = latestDialog();
        assertTrue(texts(retry).contains(home.getString(R.string.net_error)));
        int before = requestCount("get_user_info");
        // Retry closes the dialog and sends exactly one more get_user_info.
        retry.findViewById(R.id.load_again).performClick();
        assertFalse(retry.isShowing());
        waitUntil(() -> requestCount("get_user_info") == before + 1);

        // An update_home broadcast starts another account fetch, two more than the count taken
        // before.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("update_home"));
        waitUntil(() -> requestCount("get_user_info") == before + 2);
    }

    @Test
    public void backFollowsTheGameTabsBridge() throws Exception {
        HomeActivity home = openHome().get();
        JsBridge js = jsObj(home);
        // With interception on, back is left to the game page and the activity keeps running.
        js.setInterceptorBack(true);
        home.onBackPressed();
        assertFalse(home.isFinishing());

        // The bridge JSON turns on a confirm dialog with its own title and message, and confirming
        // finishes the activity.
        js.setShowBackDialog("{\"isShow\":true,\"title\":\"确定离开？\",\"msg\":\"进度不会保存\"}");
        home.onBackPressed();
        Dialog ask = latestDialog();
        assertTrue(texts(ask).containsAll(Arrays.asList("确定离开？", "进度不会保存")));
        ask.findViewById(R.id.btn_ok).performClick();
        assertTrue(home.isFinishing());
    }
}

/*
 * Tests the scratch card page, which loads card data from the server and needs both scratch areas
 * wiped before it submits. A submitted card opens a reward screen, credits coins and broadcasts
 * update_home once. Leaving early reports switch_out when the activity is destroyed, while a
 * submitted card reports nothing then. The scratch helper fakes a finger zigzagging over one area.
 */
package c.l.e.lottery;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import c.l.e.AppTestBase;
import c.l.e.R;
import c.l.e.ad.AdAppDialogActivity;
import c.l.e.home.CardMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LotteryScratchActivityTest extends AppTestBase {

    @Test
    public void erasingBothAreasSubmitsTheCardAndShowsTheReward() throws Exception {
        // Counts update_home broadcasts, to show that exactly one arrives for a submitted card,
        // even after destroy.
        AtomicInteger homeUpdates = new AtomicInteger();
        Application app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                homeUpdates.incrementAndGet();
            }
        }, new IntentFilter("update_home"));

        CardMainActivity.startCardMainActivity(app);
        Intent start = shadowOf(app).getNextStartedActivity();
        // The launcher sets no card_num extra, and its intent is reused to open the card page as
        // the launcher would.
        assertNull(start.getStringExtra("card_num"));
        ActivityController<LotteryScratchActivity> controller =
                Robolectric.buildActivity(LotteryScratchActivity.class, start).setup();
        Activity card = controller.get();
        TextView name = card.findViewById(R.id.tv_name);
        // The title is set only after the card page request returns, so wait for text.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("集齐3个元宝即可赢得大奖！", name.getText().toString());
        assertEquals("200金币", ((TextView) card.findViewById(R.id.tv_flash_coin)).getText().toString());
        // Let the prize list lay out before its row texts are read.
        runFor(100);
        assertTrue(texts(card.findViewById(R.id.recyvlerview)).contains("1000金币"));

        card.findViewById(R.id.img_hint).performClick();
        assertTrue(texts(latestDialog()).contains("玩法说明"));

        // Both areas must be wiped; the second test shows that the top area alone submits nothing.
        scratch(card.findViewById(R.id.scratch_top));
        scratch(card.findViewById(R.id.scratch_bottom));
        Activity reward = follow(card);
        assertTrue(reward instanceof AdAppDialogActivity);
        // The reward screen gets from=3 and the won "200金币" as its message, and the server balance
        // rises to 200 coins.
        assertEquals(3, reward.getIntent().getIntExtra("from", 0));
        assertEquals("200金币", reward.getIntent().getStringExtra("strMessageInfo"));
        assertEquals(200, server.coins);
        awaitRequest("get_user_info");
        // After submitting, the page refetches the account and sends one update_home broadcast.
        waitUntil(() -> homeUpdates.get() == 1);

        // Destroying a submitted card sends no second broadcast and, after settling, no
        // switch_out.
        controller.pause().stop().destroy();
        runFor(100);
        assertEquals(1, homeUpdates.get());
        settle();
        assertNull(server.last("switch_out"));
    }

    @Test
    public void pageErrorShowsToastAndLeavingEarlyReportsSwitchOut() throws Exception {
        // Make the card page request fail, so the page toasts a network error.
        server.failWith("scratch_card_page", 0, "failed");
        ActivityController<LotteryScratchActivity> controller =
                Robolectric.buildActivity(LotteryScratchActivity.class).setup();
        waitUntil(() -> "网络异常，请稍后再试".equals(latestToast()));

        // Only the top area is wiped, so the card is never submitted.
        scratch(controller.get().findViewById(R.id.scratch_top));
        controller.get().findViewById(R.id.img_back).performClick();
        assertTrue(controller.get().isFinishing());
        // switch_out is sent once the activity that left early is destroyed.
        controller.pause().stop().destroy();
        awaitRequest("/lottery/switch_out");
        settle();
        assertNull(server.last("scratch_card_submit"));
    }

    /** Wipes a finger over the area row by row until the area hides itself. */
    private static void scratch(View area) {
        // Wait for layout, because touches on an unmeasured view cover no area.
        waitUntil(() -> area.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // All events share time t; ACTION_DOWN at the origin starts the stroke.
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Rows are 20 px apart and x alternates between full width when y is a multiple of 40 and
        // 0 otherwise (y=0 at width, 20 at 0, 40 at width), so the stroke zigzags across the whole
        // area; the loop stops as soon as the area hides itself.
        for (int y = 0; y <= area.getHeight() && area.getVisibility() == View.VISIBLE; y += 20) {
            area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, y % 40 == 0 ? area.getWidth() : 0, y, 0));
        }
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // An area still visible here means the stroke was not counted as erasing it.
        assertEquals(View.GONE, area.getVisibility());
    }
}

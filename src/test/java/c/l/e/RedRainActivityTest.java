/*
 * Runs the red-packet rain screen frame by frame. A hierarchy listener on the container counts
 * every packet view added. The tests tap a packet, let the rain end, and check the reward request,
 * the number of packets, the reward dialog's intent and the error toasts. A further test checks
 * that leaving the screen stops new packets.
 */
package c.l.e;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import c.l.e.ad.AdAppDialogActivity;
import c.l.e.views.RedPacketView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RedRainActivityTest extends AppTestBase {

    private ActivityController<RedRainActivity> rain;
    /**
     * Counts packet views added to the container. JUnit makes a new instance for each test, so the
     * count starts at zero every time.
     */
    private int dropped;

    /** Frames wait for the clock (by default they move it on while packets fall); it runs in 10-ms steps. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private FrameLayout startRain() {
        rain = Robolectric.buildActivity(RedRainActivity.class).setup();
        FrameLayout container = rain.get().findViewById(R.id.rl_container);
        // The listener is attached only after setup, so views added during setup are not counted.
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                dropped++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return container;
    }

    @Test
    public void packetsFallAreCollectedAndEndInTheRewardDialog() throws Exception {
        FrameLayout container = startRain();
        // After 300 ms at least one packet has been added, and the first child is taken as the one
        // to tap.
        step(300);
        RedPacketView packet = (RedPacketView) container.getChildAt(0);
        packet.performClick();
        assertTrue(packet.isCollected());
        // A collected packet shows its amount prefixed with a plus sign.
        assertEquals("+" + packet.getAmount(), packet.getText().toString());
        // With about 30.6 s gone in total, the rain is over and the reward request has been sent.
        // It must carry index 9, and 101 packets must have been added.
        step(30300);
        assertEquals("9", awaitRequest("/top_navigation/get_red_packet_reward").json().get("index").getAsString());
        assertEquals(101, dropped);
        // A further 3.5 s passes before the screen starts the reward dialog activity.
        step(3500);
        Intent dialog = follow(rain.get()).getIntent();
        assertEquals(AdAppDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog intent carries from as 0, the message text and the cash amount as a double.
        assertEquals(0, dialog.getIntExtra("from", -1));
        assertEquals("恭喜获得0.05元红包", dialog.getStringExtra("strMessageInfo"));
        assertEquals(0.05, dialog.getDoubleExtra("cash", 0), 0.001);
    }

    /** Lets the whole rain fall until its reward request is answered with the given failure. */
    private void rainAnsweredWith(int code, String message) {
        // The failure is registered before the rain starts, so the single reward request at the
        // end receives it.
        server.failWith("get_red_packet_reward", code, message);
        startRain();
        step(30600);
        awaitRequest("/top_navigation/get_red_packet_reward");
        step(3500);
    }

    @Test
    public void rewardErrorShowsAToast() {
        rainAnsweredWith(0, "活动已结束");
        // With code 0 the toast shows onError followed by the code, not the server's message.
        waitUntil(() -> "onError0".equals(latestToast()));
    }

    @Test
    public void rewardAnswerWithoutItsDataShowsAToast() {
        rainAnsweredWith(1, "");
        // Code 1 with no data fails in parsing, and the toast carries the JSONException text.
        waitUntil(() -> latestToast() != null && latestToast().contains("JSONException"));
    }

    @Test
    public void leavingTheScreenStopsTheRain() {
        startRain();
        step(1000);
        rain.pause().stop().destroy();
        step(2000);
        // Three packets were added during the first second, and none during the two seconds after
        // destroy.
        assertEquals(3, dropped);
    }
}

/*
 * Checks that a page built on the base activity reports a show event when it is created and a
 * custom duration event for each reporting page when it is paused. Events are read from
 * TrackingSdk.events and filtered by kind.
 */
package c.l.e.base;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.reward.TrackingSdk;
import c.l.e.AppTestBase;
import c.l.e.home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppBoxBaseActivityTest extends AppTestBase {

    @Test
    public void pagesReportTheirShowAndTheirTimeOnPause() throws Exception {
        loadNavigation();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("local_click_from", "logo");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // The show event has kind local and keeps the local_click_from extra that the intent
        // carried.
        assertEquals("logo", events("HomeActivity").get(0).params.get("local_click_from"));
        assertEquals("local", events("HomeActivity").get(0).kind);
        assertFalse(events("p_cache_fragment").isEmpty());
        // No duration is reported before the first pause.
        assertTrue(custom().isEmpty());

        home.pause();
        // the game tab's fragment and the activity each report a duration
        List<TrackingSdk.Event> times = custom();
        List<String> pages = new ArrayList<>();
        for (TrackingSdk.Event e : times) {
            // Each duration is sent as a string and must parse to a non-negative number.
            assertTrue(Long.parseLong(e.params.get("duration")) >= 0);
            pages.add(e.name);
        }
        // The game tab's fragment reports before the activity, and the click source is carried on
        // at least one duration.
        assertEquals(Arrays.asList("p_cache_fragment", "HomeActivity"), pages);
        assertTrue(times.stream().anyMatch(e -> "logo".equals(e.params.get("local_click_from"))));
    }

    private static List<TrackingSdk.Event> custom() {
        List<TrackingSdk.Event> out = new ArrayList<>();
        // Holds the list's monitor while iterating, and copies out only events of kind custom, the
        // kind used for page durations.
        synchronized (TrackingSdk.events) {
            for (TrackingSdk.Event e : TrackingSdk.events) {
                if ("custom".equals(e.kind)) {
                    out.add(e);
                }
            }
        }
        return out;
    }
}

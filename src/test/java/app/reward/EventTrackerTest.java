/*
 * Checks that every tracked event is recorded with the device id from GlobalConfig added to its
 * parameters, even when the caller passes null.
 */
package app.reward;

import com.appbox.baseutils.GlobalConfig;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import c.l.e.AppTestBase;

import static org.junit.Assert.assertEquals;

public class EventTrackerTest extends AppTestBase {

    @Test
    public void eventsCarryTheDeviceIdAndOnlyTheGivenParams() {
        String deviceId = GlobalConfig.getInstance().getDeviceId();
        EventTracker.trackEvent("b_ad_start", null);
        assertEquals(deviceId, events("b_ad_start").get(0).params.get("device_id"));

        // buildParams keeps only non-null arguments: here the first becomes act_module and the
        // fourth becomes act_item, so the recorded map has exactly those two keys plus device_id.
        EventTracker.trackEvent("b_click_guide", EventParams.buildParams("guide", null, null, "ok", null));
        Map<String, String> expected = new HashMap<>();
        expected.put("act_module", "guide");
        expected.put("act_item", "ok");
        expected.put("device_id", deviceId);
        assertEquals(expected, events("b_click_guide").get(0).params);
    }
}

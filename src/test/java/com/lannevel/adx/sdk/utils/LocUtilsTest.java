/*
 * Checks that LocUtils.requestLocation keeps only the first GPS fix. With both location
 * permissions granted and GPS enabled, the first simulated fix lands as strings in GlobalConfig
 * and in the adx_sdk preferences. A second fix with other coordinates changes nothing, so the
 * request must end after one fix. Cached state is reset first so values from an earlier test
 * cannot pass the asserts.
 */
package com.lannevel.adx.sdk.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import c.l.e.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LocUtilsTest extends AppTestBase {

    @Test
    public void oneFixIsKeptInTheConfigAndThePrefsThenTheRequestStops() throws Exception {
        // Drops the helper's cached instance so it is made again for this test's application.
        setStatic(SharedPreferencesHelper.class, "sInstance", null);
        GlobalConfig.mLatitude = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        LocUtils.requestLocation(app);
        locations.simulateLocation(fix(31.25, 121.5));
        runFor(100);
        locations.simulateLocation(fix(39.9, 116.4));
        runFor(100);

        assertEquals("31.25", GlobalConfig.mLatitude);
        assertEquals("121.5", GlobalConfig.mLongitude);
        // Accuracy 5f and the long time are kept as their Java string forms, 5.0 and
        // 1234567890123.
        assertEquals("5.0", GlobalConfig.mAccuracy);
        assertEquals("1234567890123", GlobalConfig.mGeotime);
        SharedPreferences prefs = app.getSharedPreferences("adx_sdk", Context.MODE_PRIVATE);
        assertEquals("31.25", prefs.getString("lat", null));
        assertEquals("121.5", prefs.getString("lon", null));
        assertEquals(GlobalConfig.mGeotime, prefs.getString("geo_time", null));
    }

    /**
     * Accuracy and time are the same for every fix, so only the coordinates tell the two apart.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setTime(1234567890123L);
        return location;
    }
}

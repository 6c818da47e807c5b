/*
 * Takes one device location fix when both location permissions are granted, and keeps it in two
 * places. The latitude, longitude, accuracy and fix time are stored as strings in the static
 * GlobalConfig fields and persisted through SharedPreferencesHelper under the keys "lat", "lon",
 * "geo_accuracy" and "geo_time". findDeniedPermissions gates requestLocation, and the location
 * callback ends the request by stopping the locator and shutting down the tracker.
 */
package com.lannevel.adx.sdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import app.reward.LocationCallback;
import app.reward.LocationClient;

public class LocUtils {
    /**
     * Collects each requested permission that ContextCompat does not report as granted, and
     * returns an empty list for a null context. An exception from a check ends the loop early and
     * returns only what was collected before it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static List<String> findDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        if (context == null) {
            return denied;
        }
        try {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        } catch (Exception e) {
        }
        return denied;
    }

    public static void requestLocation(final Context context) {
        // Continues only when the denied list is empty, meaning both fine and coarse location are
        // granted; otherwise nothing is requested.
        if (findDeniedPermissions(context, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION").size() <= 0) {
            try {
                LocationClient.get(context).locator().request().start(new LocationCallback() {
                    @Override
                    public final void onLocationUpdated(Location location) {
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            double accuracy = location.getAccuracy();
                            // The fix time in milliseconds, e.g. "1234567890123". The float
                            // accuracy 5.0f becomes "5.0".
                            long time = location.getTime();
                            // A fix is stored only when neither coordinate is exactly 0.0. For
                            // example, latitude 31.2 with longitude 0.0 is dropped, and the
                            // earlier stored values stay in place.
                            if (!(latitude == 0.0d || longitude == 0.0d)) {
                                GlobalConfig.mLatitude = String.valueOf(latitude);
                                GlobalConfig.mLongitude = String.valueOf(longitude);
                                GlobalConfig.mAccuracy = String.valueOf(accuracy);
                                GlobalConfig.mGeotime = String.valueOf(time);
                                // The persisted strings match the GlobalConfig values, so both
                                // copies hold the same fix.
                                SharedPreferencesHelper.getInstance(context).putString("lat", String.valueOf(latitude));
                                SharedPreferencesHelper.getInstance(context).putString("lon", String.valueOf(longitude));
                                SharedPreferencesHelper.getInstance(context).putString("geo_accuracy", String.valueOf(accuracy));
                                SharedPreferencesHelper.getInstance(context).putString("geo_time", String.valueOf(time));
                            }
                        }
                        // Runs after every callback, including null or zero fixes, so the request
                        // ends on the first update it handles, whether or not that fix was stored.
                        try {
                            LocationClient.get(context).locator().stop();
                            LocationClient.get(context).tracker().shutdown();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("LocUtils", "request location error:");
                e.printStackTrace();
            }
        }
    }
}

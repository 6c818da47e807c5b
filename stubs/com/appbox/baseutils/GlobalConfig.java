// Stand-in for the maker's GlobalConfig of its baseutils library (not the real library).
package com.appbox.baseutils;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Client settings. Nothing initialises it here: the device id is a UUID made on first use and kept
 * in the app's preferences, the channel is the default one, the version is the one the app's own
 * requests send, and there is no IMEI (no phone-state permission) and no startup parameter.
 */
public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private String deviceId;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences prefs = ActivityThread.currentApplication()
                    .getSharedPreferences("appbox_config", Context.MODE_PRIVATE);
            deviceId = prefs.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", deviceId).apply();
            }
        }
        return deviceId;
    }

    public String getChannelName() {
        return "official";
    }

    public String getImei() {
        return "";
    }

    public String getClientVersion() {
        return "2.2.2.2";
    }

    public String getStartupParam() {
        return null;
    }
}

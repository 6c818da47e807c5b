// Stand-in for the maker's GlobalConfig of its baseutils library (not the real library).
package com.appbox.baseutils;

import java.util.UUID;

/**
 * Client settings. Nothing initialises it here: the device id is a UUID made once per process,
 * the channel is the default one, the version is the one the app's own requests send, and there is
 * no IMEI (no phone-state permission) and no startup parameter.
 */
public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private final String deviceId = UUID.randomUUID().toString();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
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

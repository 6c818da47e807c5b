package com.lannevel.adx.sdk.base;

/**
 * The last location fix, kept as strings.
 */
public class GlobalConfig {
    public static String mLatitude;
    public static String mLongitude;
    public static String mAccuracy;
    public static String mGeotime;
}

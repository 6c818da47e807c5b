/*
 * Lazily creates one synchronized instance wrapping the private "adx_sdk" preferences file.
 * putString commits with apply, which writes to disk asynchronously.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ADX part's own preferences file.
 */
public class SharedPreferencesHelper {
    private static SharedPreferencesHelper sInstance;
    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        // Uses the application context, so the singleton does not hold the first caller's
        // Activity.
        preferences = context.getApplicationContext().getSharedPreferences("adx_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesHelper(context);
        }
        return sInstance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}

/*
 * Reads and writes private SharedPreferences files, looked up by name on every call through the
 * application object, which GameApplication sets in onCreate; calls before that fail.
 */
package app.reward;

import android.content.Context;
import android.content.SharedPreferences;

import c.l.e.GameApplication;

/**
 * Preferences by file name, all on the application context.
 */
public class SharedPrefsUtils {

    private static SharedPreferences prefs(String file) {
        return GameApplication.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return prefs(file).getBoolean(key, def);
    }

    public static void putBoolean(String file, String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static String getString(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }
}

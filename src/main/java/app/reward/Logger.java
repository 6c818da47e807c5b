/*
 * Thin wrappers over android.util.Log that pass each message through String.valueOf, so a null
 * message logs as "null". Methods without a tag argument use the tag "reward", and d does the same
 * as debug.
 */
package app.reward;

import android.util.Log;

/**
 * The app's log calls, over android.util.Log.
 */
public class Logger {
    private static final String TAG = "reward";

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}

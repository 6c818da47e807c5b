package c.l.e.dp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import c.l.e.game.entity.LiquidGameEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.reward.Logger;

/**
 * Stand-in for the plug-in engine, which is not rebuilt here: no plug-in runs in this app. handleAssets only
 * marks the game package (and its version from PluginVersion) as ready in the preferences, and callPlugin
 * (also GameApplication.sendWhat's way to the plug-in) only logs the events it would pass on.
 */
public class DPManager {
    private static final String TAG = "DPManager";
    private static final String PREFS_NAME = "dp_plugin_packages";
    /**
     * The longest waitIfNeed blocks.
     */
    private static final long WAIT_TIMEOUT_MS = 10000;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static volatile CountDownLatch pendingWork;

    public interface DPCallback {
        void onReady();
    }

    public interface PluginTracker {
        void report(String event, int result);
    }

    public static void handleAssets(String pkg, Application app, boolean flag, DPCallback cb) {
        handleAssets(pkg, app, flag, cb, null);
    }

    /**
     * Marks pkg ready on a worker thread, then on the main looper tells the tracker once ("is_installed" when
     * the same version was already ready, else "result" with 1) and calls cb.onReady().
     */
    public static void handleAssets(final String pkg, final Application app, final boolean flag, final DPCallback cb,
                                    final PluginTracker tracker) {
        final CountDownLatch done = new CountDownLatch(1);
        pendingWork = done;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean installed;
                try {
                    installed = markReady(app, pkg);
                } finally {
                    done.countDown();
                }
                Logger.log(TAG, "handleAssets " + pkg + " flag=" + flag + " installed=" + installed);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tracker != null) {
                            tracker.report(installed ? "is_installed" : "result", 1);
                        }
                        if (cb != null) {
                            cb.onReady();
                        }
                    }
                });
            }
        }, "DPManager-" + pkg).start();
    }

    /**
     * True when pkg was already ready with the same version.
     */
    private static boolean markReady(Context context, String pkg) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Long version = PluginVersion.pluginVersions.get(pkg);
        long current = version != null ? version : 0L;
        if (prefs.contains(pkg) && prefs.getLong(pkg, -1L) == current) {
            return true;
        }
        prefs.edit().putLong(pkg, current).commit();
        return false;
    }

    /**
     * Returns once the last handleAssets work is done (at most WAIT_TIMEOUT_MS).
     */
    public static void waitIfNeed() {
        CountDownLatch work = pendingWork;
        if (work == null) {
            return;
        }
        try {
            work.await(WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Passes an event to the game plug-in; with no plug-in engine here the event is only logged.
     */
    public static void callPlugin(LiquidGameEvent event) {
        Logger.log(TAG, "callPlugin " + event);
    }
}

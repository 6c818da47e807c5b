package app.reward;

import android.os.SystemClock;

/**
 * Drops a request repeated within a second (a double tap).
 */
public class RequestGuard {
    private static final long MIN_INTERVAL = 1000;
    private static long lastRequestTime;

    public static synchronized boolean shouldSkipRequest() {
        long now = SystemClock.elapsedRealtime();
        if (lastRequestTime != 0 && now - lastRequestTime < MIN_INTERVAL) {
            return true;
        }
        lastRequestTime = now;
        return false;
    }
}

package app.reward;

import android.os.SystemClock;

/**
 * Tells a repeated tap from a new one.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when the last accepted click was less than 500 ms ago; otherwise this click is accepted.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

/*
 * Keeps one shared, weakly held reference to the app's current Activity, alongside three
 * foreground-state flags that other code sets directly.
 */
package app.reward;

import android.app.Activity;
import android.text.TextUtils;

import c.l.e.GameApplication;

import java.lang.ref.WeakReference;

public class ActivityTracker {

    private static ActivityTracker instance = new ActivityTracker();
    private WeakReference<Activity> activityRef;
    public boolean isInForeground = false;
    public boolean isVisible = false;
    public boolean isPaused = false;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return this.activityRef != null
                ? this.activityRef.get() : null;
    }

    /**
     * Null, finishing or other-package activities are ignored and the old reference is kept;
     * getActivity returns null once the held Activity has been garbage-collected.
     */
    public void setActivity(Activity activity) {
        if (activity != null &&
                !activity.isFinishing() && TextUtils.equals(GameApplication
                .getApplication().getPackageName(), activity.getComponentName().getPackageName()))
            this.activityRef = new WeakReference<>(activity);
    }
}

/*
 * Starts one of this app's own activities, named by class in the startup parameter, through the
 * shared instance. A null activity or an empty name does nothing.
 */
package app.reward;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens the screen named by the startup parameter (an activity class name of this app).
 */
public class ActivityLauncher {
    private static final ActivityLauncher instance = new ActivityLauncher();

    public static ActivityLauncher getInstance() {
        return instance;
    }

    public void launch(Activity activity, String startupParam) {
        if (activity == null || TextUtils.isEmpty(startupParam)) {
            return;
        }
        Intent intent = new Intent().setClassName(activity.getPackageName(), startupParam);
        // resolveActivity returns null when no activity matches, so that case is logged instead of
        // letting startActivity throw.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Logger.log("ActivityLauncher", "no screen for " + startupParam);
        }
    }
}

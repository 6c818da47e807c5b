package c.l.e;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import c.l.e.dp.DPManager;
import c.l.e.entry.NavigationConfig;
import c.l.e.game.entity.LiquidGameEvent;

import app.reward.ActivityTracker;
import app.reward.AdManager;

public class GameApplication extends Application {

    /**
     * The navigation config of the last successful request; null until WelcomeActivity stores it.
     */
    public static NavigationConfig navigation;
    public static int vestIndex;

    private static GameApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        AdManager.getInstance().init();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Ads are shown on the activity the tracker holds.
                ActivityTracker.getInstance().setActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static GameApplication getApplication() {
        return application;
    }

    public static Context getHostContext() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    /**
     * The entry of the vest package "c.l.ds" that the code names throughout: its launcher activity when
     * installed, else its main activity by name.
     */
    public static ComponentName getCurrentVest() {
        Intent launch = application.getPackageManager().getLaunchIntentForPackage("c.l.ds");
        return launch != null ? launch.getComponent() : new ComponentName("c.l.ds", "c.l.ds.MainActivity");
    }

    public static boolean isFirstLevel(int level) {
        return level == 1;
    }

    /**
     * True for the new-user cash level of the config; false while no config is loaded.
     */
    public static boolean isCashLevel(int level) {
        return navigation != null && navigation.getData() != null && navigation.getData().getGame_data() != null
                && level == navigation.getData().getGame_data().getNew_user_level();
    }

    /**
     * Sends the message code to the game plug-in.
     */
    public void sendWhat(int what) {
        LiquidGameEvent event = new LiquidGameEvent("OnJavaSendWhat", 1);
        event.info.add(event.getParam("int_what", String.valueOf(what)));
        DPManager.callPlugin(event);
    }
}

package c.l.e.dp;

import android.app.Activity;

import c.l.e.game.entity.LiquidGameEvent;

import app.reward.ActivityTracker;
import app.reward.AdManager;
import app.reward.Logger;

/**
 * Shows the plug-in game's rewarded videos.
 */
public class GameService {
    private static final String TAG = "GameService";

    /**
     * The message of the last plug-in level reward.
     */
    public static String strMessageInfo;

    /**
     * Shows a rewarded video on activity; cb.onReady() runs once when the video closes with its reward
     * verified. On a skip or an error the activity just finishes.
     */
    public static void showNewRewardAd(int id, int type, LiquidGameEvent event, final Activity activity,
                                       final DPManager.DPCallback cb) {
        Logger.log(TAG, "showNewRewardAd id=" + id + " type=" + type + " event=" + event);
        ActivityTracker.getInstance().setActivity(activity);
        AdManager.getInstance().showRewardVideo(new AdManager.AdCallback() {
            private boolean done = false;

            @Override
            public void onClose(String adId, boolean isHasReward) {
                finish(isHasReward);
            }

            @Override
            public void onAdShow(String adId) {
            }

            @Override
            public void onError(String adId) {
                finish(false);
            }

            @Override
            public void onReward(String adId) {
            }

            private void finish(boolean isHasReward) {
                if (done) {
                    return;
                }
                done = true;
                if (!isHasReward) {
                    activity.finish();
                } else if (cb != null) {
                    cb.onReady();
                }
            }
        }, false, String.valueOf(id), "plugin_game");
    }
}

// Stand-in for the GDT ad SDK's RewardVideoAD (not the real SDK).
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * loadAD answers onADLoad on the main looper; showAD plays through there: show, expose, video
 * complete, reward, close.
 */
public class RewardVideoAD {

    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(listener::onADLoad);
    }

    public void showAD() {
        handler.post(listener::onADShow);
        handler.post(listener::onADExpose);
        handler.post(listener::onVideoComplete);
        handler.post(listener::onReward);
        handler.post(listener::onADClose);
    }
}

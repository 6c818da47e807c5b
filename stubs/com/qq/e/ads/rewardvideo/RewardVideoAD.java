// Stand-in for the GDT ad SDK's RewardVideoAD (not the real SDK).
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.GDTStandIn;

/**
 * loadAD answers onADLoad on the main looper (onError while GDTStandIn.refuseLoads is set);
 * showAD plays through there: show, expose, video complete, reward, close.
 */
public class RewardVideoAD {

    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        if (GDTStandIn.refuseLoads) {
            handler.post(() -> listener.onError(GDTStandIn.refusal()));
            return;
        }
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

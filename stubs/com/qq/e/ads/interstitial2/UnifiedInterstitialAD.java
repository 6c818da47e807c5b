// Stand-in for the GDT ad SDK's UnifiedInterstitialAD (not the real SDK).
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.GDTStandIn;

/**
 * loadFullScreenAD answers onADReceive on the main looper (onNoAD while GDTStandIn.refuseLoads
 * is set); showFullScreenAD plays through there: opened, exposure, closed. close and destroy drop the callbacks still pending.
 */
public class UnifiedInterstitialAD {

    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UnifiedInterstitialAD(Context context, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadFullScreenAD() {
        if (GDTStandIn.refuseLoads) {
            handler.post(() -> listener.onNoAD(GDTStandIn.refusal()));
            return;
        }
        handler.post(listener::onADReceive);
    }

    public void showFullScreenAD(Activity activity) {
        handler.post(listener::onADOpened);
        handler.post(listener::onADExposure);
        handler.post(listener::onADClosed);
    }

    public void close() {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        close();
    }
}

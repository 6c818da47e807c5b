// Stand-in for the GDT ad SDK's SplashAD (not the real SDK).
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.GDTStandIn;

/**
 * fetchAndShowIn plays through on the main looper: loaded, a plain "广告" view added to the
 * container and present, exposure, dismissed (only onNoAD while GDTStandIn.refuseLoads is set).
 * The fetch timeout is not used.
 */
public class SplashAD {

    /** How long a loaded splash stays valid, for onADLoaded's expiry time. */
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        if (GDTStandIn.refuseLoads) {
            handler.post(() -> listener.onNoAD(GDTStandIn.refusal()));
            return;
        }
        handler.post(() -> listener.onADLoaded(System.currentTimeMillis() + VALID_MS));
        handler.post(() -> {
            TextView view = new TextView(container.getContext());
            view.setText("广告");
            container.addView(view);
            listener.onADPresent();
        });
        handler.post(listener::onADExposure);
        handler.post(listener::onADDismissed);
    }
}

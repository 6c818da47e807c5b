// Stand-in for the KS ad SDK's KsFullScreenVideoAd (not the real SDK).
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Ready as soon as it is loaded. Showing plays through on the main looper: play start, play end, page dismissed. */
public class KsFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd() {
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        final FullScreenVideoAdInteractionListener l = listener;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(l::onVideoPlayStart);
        handler.post(l::onVideoPlayEnd);
        handler.post(l::onPageDismiss);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}

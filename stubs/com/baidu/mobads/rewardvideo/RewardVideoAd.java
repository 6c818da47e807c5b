// Stand-in for the Baidu ad SDK's reward video RewardVideoAd (not the real SDK).
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobad.feeds.BaiduNative;

/**
 * load answers onVideoDownloadSuccess on the main looper (onAdFailed while BaiduNative.refuseLoads
 * is set); show plays through there: show, play completion, close (progress 1, fully played).
 */
public class RewardVideoAd {

    private final RewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (BaiduNative.refuseLoads) {
            handler.post(() -> listener.onAdFailed("no ad"));
            return;
        }
        handler.post(listener::onVideoDownloadSuccess);
    }

    public void show() {
        handler.post(listener::onAdShow);
        handler.post(listener::playCompletion);
        handler.post(() -> listener.onAdClose(1f));
    }

    public interface RewardVideoAdListener {
        void onAdClose(float playScale);

        void onAdShow();

        void onAdClick();

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void playCompletion();

        void onVideoDownloadFailed();
    }
}

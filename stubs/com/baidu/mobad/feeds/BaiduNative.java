// Stand-in for the Baidu ad SDK's BaiduNative (not the real SDK).
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/**
 * makeRequest answers on the main looper with one feed ad titled "广告" (with onNativeFail while
 * refuseLoads is set).
 */
public class BaiduNative {

    /** Set by tests only: every Baidu load (feed, reward video) answers with its failure callback. */
    public static boolean refuseLoads;

    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        if (refuseLoads) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED));
            return;
        }
        final List<NativeResponse> responses = Collections.singletonList(new NativeResponse("广告"));
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeLoad(responses));
    }

    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode errorCode);

        void onNativeLoad(List<NativeResponse> responses);
    }
}

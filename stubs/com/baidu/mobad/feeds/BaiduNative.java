// Stand-in for the Baidu ad SDK's BaiduNative (not the real SDK).
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/** makeRequest answers on the main looper with one feed ad titled "广告", never a failure. */
public class BaiduNative {

    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        final List<NativeResponse> responses = Collections.singletonList(new NativeResponse("广告"));
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeLoad(responses));
    }

    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode errorCode);

        void onNativeLoad(List<NativeResponse> responses);
    }
}

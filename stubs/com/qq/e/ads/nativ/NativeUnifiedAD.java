// Stand-in for the GDT ad SDK's NativeUnifiedAD (not the real SDK).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.GDTStandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * loadData answers on the main looper with the asked number of ads (at least one), titled "广告"
 * (onNoAD while GDTStandIn.refuseLoads is set).
 */
public class NativeUnifiedAD {

    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    /** Ignored: no video is played. */
    public void setVideoPlayPolicy(int policy) {
    }

    /** Ignored: no video is played. */
    public void setVideoADContainerRender(int render) {
    }

    public void loadData(int count) {
        if (GDTStandIn.refuseLoads) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(GDTStandIn.refusal()));
            return;
        }
        final List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            ads.add(new NativeUnifiedADData("广告"));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onADLoaded(ads));
    }
}

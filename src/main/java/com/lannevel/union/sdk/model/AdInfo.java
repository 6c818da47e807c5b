/*
 * Builds one record per loaded ad for the tracker. A parse overload for each SDK's ad type picks
 * the source label by network (gdt, tt, ks, wn, and ssp for Baidu types) without reading the ad
 * object itself. The helpers then fill in origin and request settings through setters. toString is
 * the text the tracker prints in brackets on each event line, so the fill, show and click of one
 * ad share the same uuid.
 */
package com.lannevel.union.sdk.model;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.wannuosili.sdk.WNRewardVideoAd;

import java.util.UUID;

/**
 * What the tracker reports about one loaded ad: slot, unit id, a uuid of its own, the network
 * that served it and where the request came from, with the slot's request settings the helpers
 * pass on (app/web info, template, express size).
 */
public class AdInfo {
    private long slotId;
    private String unitId;
    private String uuid;
    private String source;
    private String origin;
    private String appInfo;
    private String webInfo;
    private int template;
    private float expressViewWidth;
    private float expressViewHeight;

    /**
     * A fresh random uuid per instance tells apart two ads loaded for the same slot and unit;
     * source stays null when this constructor is called directly.
     */
    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Common path of every parse overload; only the source label differs between them.
     */
    private static AdInfo create(long slotId, String unitId, String source) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.source = source;
        return adInfo;
    }

    public static AdInfo parse(long slotId, String unitId, SplashAD ad) {
        return create(slotId, unitId, "gdt");
    }

    public static AdInfo parse(long slotId, String unitId, RewardVideoAD ad) {
        return create(slotId, unitId, "gdt");
    }

    public static AdInfo parse(long slotId, String unitId, UnifiedInterstitialAD ad) {
        return create(slotId, unitId, "gdt");
    }

    public static AdInfo parse(long slotId, String unitId, NativeExpressADView ad) {
        return create(slotId, unitId, "gdt");
    }

    public static AdInfo parse(long slotId, String unitId, NativeUnifiedADData ad) {
        return create(slotId, unitId, "gdt");
    }

    public static AdInfo parse(long slotId, String unitId, TTRewardVideoAd ad) {
        return create(slotId, unitId, "tt");
    }

    public static AdInfo parse(long slotId, String unitId, TTFullScreenVideoAd ad) {
        return create(slotId, unitId, "tt");
    }

    public static AdInfo parse(long slotId, String unitId, TTSplashAd ad) {
        return create(slotId, unitId, "tt");
    }

    public static AdInfo parse(long slotId, String unitId, TTFeedAd ad) {
        return create(slotId, unitId, "tt");
    }

    public static AdInfo parse(long slotId, String unitId, TTDrawFeedAd ad) {
        return create(slotId, unitId, "tt");
    }

    /**
     * adType (0 feed, 3 draw) is the format the express ad was loaded for; the record is the same.
     */
    public static AdInfo parse(long slotId, String unitId, int adType, TTNativeExpressAd ad) {
        return create(slotId, unitId, "tt");
    }

    public static AdInfo parse(long slotId, String unitId, KsRewardVideoAd ad) {
        return create(slotId, unitId, "ks");
    }

    public static AdInfo parse(long slotId, String unitId, KsFullScreenVideoAd ad) {
        return create(slotId, unitId, "ks");
    }

    public static AdInfo parse(long slotId, String unitId, WNRewardVideoAd ad) {
        return create(slotId, unitId, "wn");
    }

    /**
     * Baidu native responses and Baidu reward videos are both labelled ssp.
     */
    public static AdInfo parse(long slotId, String unitId, NativeResponse ad) {
        return create(slotId, unitId, "ssp");
    }

    public static AdInfo parse(long slotId, String unitId, RewardVideoAd ad) {
        return create(slotId, unitId, "ssp");
    }

    /**
     * The uuid is the only per-ad identity; slot and unit repeat across loads.
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * No ad here is known to install an app: false, and no package name.
     */
    public boolean isApp() {
        return false;
    }

    public String getPackageName() {
        return null;
    }

    /**
     * Until this is called origin is null and toString prints origin=null; a backup request
     * records the failed network here, giving lines such as source=wn origin=gdt.
     */
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * The app/web info, template and express size are kept on the record but not printed by
     * toString.
     */
    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public void setExpressViewHeight(float expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    @Override
    public String toString() {
        // Fields are space-separated with the uuid last, so a search for "origin=gdt " with its
        // trailing space matches gdt exactly. Example: slot 7, unit u1, source tt and no origin
        // give "slot=7 unit=u1 source=tt origin=null uuid=...".
        return "slot=" + slotId + " unit=" + unitId + " source=" + source + " origin=" + origin + " uuid=" + uuid;
    }
}

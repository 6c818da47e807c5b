package com.lannevel.union.sdk.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * A feed ad of one network. Template ads bring their own view; self-rendered ones (GDT native,
 * Baidu) are shown as a text view with their title.
 */
public class UnionFeedAdImpl implements UnionFeedAd {
    private NativeExpressADView gdtExpressView;
    private NativeUnifiedADData gdtNativeData;
    private TTFeedAd ttFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private NativeResponse sspResponse;
    private AdInfo adInfo;
    private View view;
    private boolean released;

    public UnionFeedAdImpl(NativeExpressADView gdtExpressView, AdInfo adInfo) {
        this.gdtExpressView = gdtExpressView;
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(NativeUnifiedADData gdtNativeData, AdInfo adInfo) {
        this.gdtNativeData = gdtNativeData;
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(TTFeedAd ttFeedAd, AdInfo adInfo) {
        this.ttFeedAd = ttFeedAd;
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(TTNativeExpressAd ttExpressAd, AdInfo adInfo) {
        this.ttExpressAd = ttExpressAd;
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(NativeResponse sspResponse, AdInfo adInfo) {
        this.sspResponse = sspResponse;
        this.adInfo = adInfo;
    }

    /**
     * Null: nothing in the app sets a listener on a feed ad.
     */
    public InteractionListener getInteractionListener() {
        return null;
    }

    /**
     * Null once the ad is released.
     */
    @Override
    public View getView() {
        if (released) {
            return null;
        }
        if (view == null) {
            if (gdtExpressView != null) {
                view = gdtExpressView;
            } else if (ttFeedAd != null) {
                view = ttFeedAd.getAdView();
            } else if (ttExpressAd != null) {
                view = ttExpressAd.getAdView();
            } else if (gdtNativeData != null) {
                view = titleView(gdtNativeData.getTitle());
            } else if (sspResponse != null) {
                view = titleView(sspResponse.getTitle());
            }
        }
        return view;
    }

    private View titleView(String title) {
        TextView textView = new TextView(AdUnionTool.getAdTool().getContext());
        textView.setText(title);
        return textView;
    }

    /**
     * A click on any of these views counts as a click on the ad.
     */
    @Override
    public void setClickViews(List<View> views) {
        for (View clickView : views) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnionAdTracker.click(adInfo);
                }
            });
        }
    }

    /**
     * GDT template ads render through their SDK, which reports the exposure to GDTHelper; the
     * others count as shown here.
     */
    @Override
    public void render() {
        if (gdtExpressView != null) {
            gdtExpressView.render();
            return;
        }
        UnionAdTracker.impress(adInfo);
    }

    /**
     * Takes the ad view out of its container; the ad has no view after that.
     */
    @Override
    public void release() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        released = true;
    }
}

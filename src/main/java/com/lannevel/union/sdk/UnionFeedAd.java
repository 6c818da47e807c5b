/*
 * A loaded feed ad: its View, the views that take clicks, render and release, plus listeners for
 * load results and for show and click events on a View.
 */
package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

/**
 * A feed (information-flow) ad with its view.
 */
public interface UnionFeedAd {

    View getView();

    void setClickViews(List<View> views);

    void render();

    void release();

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);
    }

    interface UnionFeedAdListener {
        void onLoad(List<UnionFeedAd> ads);

        void onError(int code, String message);
    }
}

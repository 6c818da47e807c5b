package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

/**
 * A draw (full-screen video stream) ad with its view.
 */
public interface UnionDrawVideoAd {

    View getView();

    interface UnionDrawVideoAdListener {
        void onLoad(List<UnionDrawVideoAd> ads);

        void onError(int code, String message);
    }
}

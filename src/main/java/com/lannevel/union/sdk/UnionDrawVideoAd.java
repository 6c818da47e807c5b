package com.lannevel.union.sdk;

import java.util.List;

/**
 * A draw (full-screen video stream) ad.
 */
public interface UnionDrawVideoAd {

    interface UnionDrawVideoAdListener {
        void onLoad(List<UnionDrawVideoAd> ads);

        void onError(int code, String message);
    }
}

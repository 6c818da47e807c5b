// Stand-in helpers shared by the TT ad SDK stand-ins (not part of the real SDK).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

final class TTStandIn {

    private TTStandIn() {
    }

    static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The plain view every stand-in ad shows. */
    static View adView(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        return view;
    }
}

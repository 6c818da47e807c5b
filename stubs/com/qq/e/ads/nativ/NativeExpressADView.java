// Stand-in for the GDT ad SDK's NativeExpressADView (not the real SDK).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * A template ad: a plain text view saying "广告". render() answers onRenderSuccess on the main
 * looper; the first time the view is attached to a window it reports onADExposure there.
 */
public class NativeExpressADView extends TextView {

    private final NativeExpressAD.NativeExpressADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean exposed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setText("广告");
    }

    public void render() {
        handler.post(() -> listener.onRenderSuccess(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            handler.post(() -> listener.onADExposure(this));
        }
    }
}

// Stand-in for the X5 web engine's WebChromeClient (not the real SDK).
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

/** Page callbacks, forwarded by {@link WebView} from the android.webkit view it wraps. */
public class WebChromeClient {

    /** Returns false: the engine shows its own dialog. */
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}

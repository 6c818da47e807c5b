// Stand-in for the X5 web engine's WebView (not the real SDK).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appbox.retrofithttp.request.BaseRequest;
import com.tencent.smtt.export.external.interfaces.JsResult;

import okhttp3.HttpUrl;

/** A FrameLayout holding an android.webkit.WebView and delegating to it. */
public class WebView extends FrameLayout {

    private final android.webkit.WebView webView;
    private final WebSettings settings;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new android.webkit.WebView(context);
        settings = new WebSettings(webView.getSettings());
        addView(webView, new FrameLayout.LayoutParams(-1, -1));
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebChromeClient(final WebChromeClient client) {
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                // The JsResult handed to the client is not tied to the webkit result, so
                // confirming or cancelling it never answers the page's dialog, unlike X5, whose
                // JsResult settles it.
                return client.onJsConfirm(WebView.this, url, message, new JsResult() {
                });
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }
        });
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /** Like the HTTP stand-in, points http(s) URLs at the server the system property appbox.server names. */
    public void loadUrl(String url) {
        // X5 loads every URL unchanged; here an http(s) URL is replaced by BaseRequest.resolve's
        // result whenever that result is not null.
        HttpUrl resolved = url.startsWith("http") ? BaseRequest.resolve(url) : null;
        webView.loadUrl(resolved != null ? resolved.toString() : url);
    }

    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        webView.evaluateJavascript(script, new android.webkit.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onReceiveValue(value);
            }
        });
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void destroy() {
        webView.destroy();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }
}

package c.l.e.x5Webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view of the app's H5 pages.
 */
public class X5BaseWebView extends WebView {

    public X5BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

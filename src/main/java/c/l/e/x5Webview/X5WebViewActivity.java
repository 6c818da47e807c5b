/*
 * Opens a URL in an X5 WebView with JavaScript and file access on and a JsBridge exposed as JSObj.
 * startWebViewActivity builds the intent and lets the caller add extras. onCreate loads the URL
 * after delayTime. Back presses go first through backByBridge, which reads the bridge's
 * showBackDialog, interceptBack, title and msg fields. The WebView follows the activity's resume,
 * pause and destroy.
 */
package c.l.e.x5Webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import c.l.e.R;
import c.l.e.base.AppBoxBaseActivity;

import app.reward.JsBridge;

/**
 * An H5 page with the JSObj bridge. Extras: "url", "delayTime" (ms before loading), "from".
 */
public class X5WebViewActivity extends AppBoxBaseActivity {

    private X5BaseWebView webView;
    private JsBridge jsBridge;

    /**
     * Adds the caller's extras to the start intent.
     */
    public interface IntentConfigurator {
        void configure(Intent intent);
    }

    public static void startWebViewActivity(Context context, String url, IntentConfigurator configurator, String from) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from", from);
        // The configurator runs after url and from are put, so its extras can replace them.
        if (configurator != null) {
            configurator.configure(intent);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_webview);
        webView = findViewById(R.id.x5_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // The bridge is created and added before any load, so JSObj already exists when the page's
        // scripts run.
        jsBridge = new JsBridge(this, webView);
        webView.addJavascriptInterface(jsBridge, "JSObj");

        final String url = getIntent().getStringExtra("url");
        int delayTime = getIntent().getIntExtra("delayTime", 0);
        // A missing delayTime means 0, and an empty or missing url loads nothing.
        if (!TextUtils.isEmpty(url)) {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            }, delayTime);
        }
    }

    /**
     * The page decides: with setShowBackDialog it asks first, with setInterceptorBack it handles back itself;
     * otherwise back goes through the page history, then closes.
     */
    @Override
    public void onBackPressed() {
        // The bridge is checked on every press, so page history is not used while either of its
        // flags is set.
        if (backByBridge(this, jsBridge)) {
            return;
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles back as the page's bridge asks: a dialog whose OK closes the activity, or nothing at all.
     * Returns false when the page asks for neither.
     */
    public static boolean backByBridge(final Activity activity, JsBridge bridge) {
        // showBackDialog takes precedence over interceptBack; with interceptBack alone the press
        // is consumed and nothing else happens.
        if (bridge.showBackDialog) {
            showBackDialog(activity, bridge);
            return true;
        }
        return bridge.interceptBack;
    }

    private static void showBackDialog(final Activity activity, JsBridge bridge) {
        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_new_game);
        TextView titleView = dialog.findViewById(R.id.tv_title);
        // The title is parsed as HTML, while msg is set as plain text.
        titleView.setText(Html.fromHtml(bridge.title));
        TextView msgView = dialog.findViewById(R.id.tv_msg);
        msgView.setText(bridge.msg);
        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses the dialog; the activity stays open.
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                activity.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}

package app.reward;

import android.app.Activity;

import c.l.e.x5Webview.X5WebViewActivity;

/**
 * Opens the privacy policy and the user agreement in the web page screen.
 */
public class PolicyLauncher {
    public static final String PRIVACY_URL = "http://api.example/privacy_policy.html";
    public static final String AGREEMENT_URL = "http://api.example/user_agreement.html";

    public static void openPrivacyPolicy(Activity activity) {
        X5WebViewActivity.startWebViewActivity(activity, PRIVACY_URL, null, "privacy");
    }

    public static void openUserAgreement(Activity activity) {
        X5WebViewActivity.startWebViewActivity(activity, AGREEMENT_URL, null, "agreement");
    }
}

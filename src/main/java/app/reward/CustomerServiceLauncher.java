package app.reward;

import c.l.e.GameApplication;
import c.l.e.x5Webview.X5WebViewActivity;

/**
 * Opens the customer-service page (no customer-service SDK is bundled, so a web page).
 */
public class CustomerServiceLauncher {
    public static final String URL = "http://api.example/customer_service";
    public static String appKey;

    /**
     * From the application context, so the page starts in a new task.
     */
    public static void startCustomerService(String appKey) {
        X5WebViewActivity.startWebViewActivity(GameApplication.getHostContext(), URL, null, "customer_service");
    }
}

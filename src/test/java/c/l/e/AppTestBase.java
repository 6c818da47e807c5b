package c.l.e;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.reward.JsBridge;
import app.reward.TrackingSdk;
import app.reward.UserInfoManager;
import backend.BackendServer;
import c.l.e.entry.NavigationConfig;
import c.l.e.fragment.GameFragmentNative;
import c.l.e.home.HomeActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend stand-in per test, the app pointed at it through
 * appbox.server, the app's static state reset, and helpers that let the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("appbox.server", server.url());
        GameApplication.navigation = null;
        setStatic(UserInfoManager.class, "instance", null);
        setStatic(UserInfoManager.class, "cashingInfo", null);
        setStatic(app.reward.ClickGuard.class, "lastClickTime", 0L);
        setStatic(app.reward.RequestGuard.class, "lastRequestTime", 0L);
        synchronized (TrackingSdk.events) {
            TrackingSdk.events.clear();
        }
        WXAPIFactory.sentRequests.clear();
        app.reward.SelectionHolder.setSelectedIndex(0);
        setStatic(com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper.class, "sInstance", null);
        // the ad mediation's caches outlive a test: each test starts with none
        for (String cache : new String[]{"cacheDrawVideoAd", "cacheFeedAd", "cacheRewardSource"}) {
            Field field = com.lannevel.union.sdk.AdManager.class.getDeclaredField(cache);
            field.setAccessible(true);
            ((java.util.Map<?, ?>) field.get(com.lannevel.union.sdk.AdManager.get())).clear();
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lets the main looper run (HTTP answers arrive on it) until the condition holds; fails after 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Lets the main looper run for the given time, delayed posts included. */
    protected static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper run for the given time in 10 ms steps, so frame-by-frame work keeps pace. */
    protected static void step(long millis) {
        for (long t = 0; t < millis; t += 10) {
            runFor(10);
        }
    }

    /**
     * Lets the main looper run until the app has no request in flight and every answer is handled,
     * so that a request not seen on the server was not sent.
     */
    protected static void settle() throws Exception {
        Field client = Class.forName("com.appbox.retrofithttp.request.BaseRequest").getDeclaredField("CLIENT");
        client.setAccessible(true);
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
        do {
            waitUntil(() -> dispatcher.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (dispatcher.runningCallsCount() > 0);
    }

    /** Waits until the server has received a request whose path contains pathPart. */
    protected BackendServer.Recorded awaitRequest(String pathPart) {
        waitUntil(() -> server.last(pathPart) != null);
        return server.last(pathPart);
    }

    /** Loads the server's navigation config into the app, as the splash screen does. */
    protected NavigationConfig loadNavigation() throws Exception {
        java.net.URL url = new java.net.URL(server.url() + "/platform/get_navigation_conf?app_name=new_game_app");
        try (java.io.InputStream in = url.openStream()) {
            String json = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            GameApplication.navigation = new Gson().fromJson(json, NavigationConfig.class);
        }
        return GameApplication.navigation;
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until the app starts an activity, from any context, and returns its intent. */
    protected static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the activity starts another one, then starts that one as the host would. */
    protected static Activity follow(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return launch(next[0]);
    }

    /** Starts the activity an intent names, as the host would. */
    protected static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The personal page (PersonalInfoActivity), once its cash-out grid is filled. */
    protected static Activity openPersonalPage() {
        Activity page = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitUntil(() -> ((android.widget.GridView) page.findViewById(R.id.grid_cashing)).getAdapter() != null);
        return page;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The text of the TextView with the given id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The recorded analytics events of the given name. */
    protected static List<TrackingSdk.Event> events(String name) {
        List<TrackingSdk.Event> out = new ArrayList<>();
        synchronized (TrackingSdk.events) {
            for (TrackingSdk.Event e : TrackingSdk.events) {
                if (name.equals(e.name)) {
                    out.add(e);
                }
            }
        }
        return out;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The ad stand-ins' test switches back off (loads answer with ads, videos play through). */
    @After
    public void resetAdStandIns() {
        com.bytedance.sdk.openadsdk.TTAdSdk.refuseLoads = false;
        com.bytedance.sdk.openadsdk.TTAdSdk.skipRewardVideos = false;
        com.bytedance.sdk.openadsdk.TTAdSdk.failRewardVerify = false;
        com.qq.e.comm.GDTStandIn.refuseLoads = false;
        com.kwad.sdk.api.KsAdSDK.refuseLoads = false;
        com.wannuosili.sdk.WNAdSdk.refuseLoads = false;
        com.baidu.mobad.feeds.BaiduNative.refuseLoads = false;
    }

    /** A fresh LocalBroadcastManager per test, so receivers of earlier tests' screens do not answer. */
    @Before
    public void resetLocalBroadcasts() throws Exception {
        setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
    }

    /** HomeActivity on the server's navigation config, once its game tab's two start-up account answers are in. */
    protected ActivityController<HomeActivity> openHome() throws Exception {
        loadNavigation();
        int[] answers = {0};
        android.support.v4.content.LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .registerReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        answers[0]++;
                    }
                }, new android.content.IntentFilter("action_refresh_user_info_state"));
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> answers[0] == 2);
        return home;
    }

    /** How many requests whose path contains pathPart the server has received. */
    protected int requestCount(String pathPart) {
        return (int) server.requests().stream().filter(r -> r.path.contains(pathPart)).count();
    }

    protected static GameFragmentNative gameTab(HomeActivity home) {
        return (GameFragmentNative) home.getSupportFragmentManager().getFragments().get(0);
    }

    /** The android.webkit.WebView inside the game tab's X5 stand-in. */
    protected static android.webkit.WebView gameWebView(HomeActivity home) {
        return (android.webkit.WebView) gameTab(home).webView.getChildAt(0);
    }

    /** The bridge the game page reaches as JSObj. */
    protected static JsBridge jsObj(HomeActivity home) {
        return (JsBridge) shadowOf(gameWebView(home)).getJavascriptInterface("JSObj");
    }

    /** The last script the app evaluated on the game page, after the main looper has run. */
    protected static String lastJs(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(gameWebView(home)).getLastEvaluatedJavascript();
    }
}

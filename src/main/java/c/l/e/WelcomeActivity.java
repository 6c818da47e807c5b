/*
 * Runs the splash screen: on first launch it shows a consent dialog, and otherwise loads straight
 * away by fetching the navigation configuration over HTTP. A valid reply is stored in
 * GameApplication.navigation and then either handed to DPManager, which prepares assets for this
 * package and calls back to launch the game component or open HomeActivity, or sent straight to
 * HomeActivity as an intent extra. Failures show an error dialog whose retry button repeats the
 * request. Two timestamps, pageStartTime and startTime, time the stay on this page and the plugin
 * preparation, and each is reset to 0 once reported.
 */
package c.l.e;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.l.e.base.AppBoxBaseActivity;
import c.l.e.dp.DPManager;
import c.l.e.entry.NavigationConfig;
import c.l.e.home.HomeActivity;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.adx.sdk.AdTool;

import java.util.HashMap;

import org.json.JSONException;

import app.reward.AdManager;
import app.reward.ActivityLauncher;
import app.reward.BaseSimpleCallBack;
import app.reward.DialogFactory;
import app.reward.EventParams;
import app.reward.EventTracker;
import app.reward.GameVersionUtils;
import app.reward.Logger;
import app.reward.PolicyLauncher;
import app.reward.SharedPrefsUtils;
import app.reward.ToastFactory;
import app.reward.UserInfoManager;

public class WelcomeActivity extends AppBoxBaseActivity {

    private ImageView logoView;
    private RelativeLayout rootView;
    private RelativeLayout networkView;
    private ProgressBar progressBar;
    private TextView refreshView;
    /**
     * Consent dialog from checkFirstEnter, dismissed by startLoading when set; the error dialog in
     * showDataError is a separate local and is not kept here.
     */
    private Dialog dialog;

    /**
     * Creation time of this page; 0 means the leave-page event was already sent or the activity
     * was dropped as a duplicate, and reportLeavePage then sends nothing.
     */
    private long pageStartTime = 0;
    /**
     * Start of plugin preparation, set by reportPluginInstallStart and reset to 0 by
     * reportPluginInstallFinish.
     */
    private long startTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Launched again from the launcher while the task already exists: drop this duplicate
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        // Set only after the duplicate check, so a dropped duplicate keeps 0 here and never
        // reports time on page.
        pageStartTime = System.currentTimeMillis();


        HashMap<String, String> params = new HashMap<String, String>();
        putExtraInfo(true, params);
        Logger.debug("WelcomeActivity", "enterPage:p_welcome");
        EventTracker.trackLocal("p_welcome", params);
        // The views must be found before showLoadingState and the click listener run, since both
        // dereference them.
        setContentView(R.layout.activity_welcome);
        logoView = findViewById(R.id.splach_logo);
        rootView = findViewById(R.id.rootview);
        networkView = findViewById(R.id.network_view);
        progressBar = findViewById(R.id.progress);
        refreshView = findViewById(R.id.refresh);

        // Retry link: starts the request again, then switches to the progress-bar state; an
        // exception thrown while starting the request is only logged, so the state change still
        // happens.
        refreshView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    requestNavigationConfig();
                } catch (Exception e) {
                    Logger.error("WelcomeActivity Exception " + e);

                }
                showRetryState();
            }
        });

        // With setLogoState as written, this hides the logo, sets the loading background and hides
        // the progress bar.
        showLoadingState();
        checkFirstEnter();
    }

    /**
     * Only is_first_enter affects the result, and it defaults to true, so an install with no
     * stored value sees the consent dialog; the other three reads discard their values.
     */
    private void checkFirstEnter() {
        boolean firstEnter = SharedPrefsUtils.getBoolean("file_user_data", "is_first_enter", true);
        SharedPrefsUtils.getBoolean("file_user_data", "is_first_user", true);
        SharedPrefsUtils.getBoolean("file_user_data", "first_guaguaka", true);
        SharedPrefsUtils.getBoolean("file_user_data", "first_yaoyaole", true);

        if (firstEnter) {
            // onAgree starts the request directly, without the feed-slot preparation in
            // startLoading, while onDisagree finishes the activity without loading anything.
            dialog = DialogFactory.showOpenInfoProtectedDialog(WelcomeActivity.this,  new DialogFactory.ProtectionListener() {
                @Override
                public void onAgree() {
                    EventTracker.trackEvent("b_click_enter", EventParams.buildParams(null, null, null, null, null));
                    requestNavigationConfig();
                }

                @Override
                public void onPrivacyClick() {
                    PolicyLauncher.openPrivacyPolicy(WelcomeActivity.this);
                }

                @Override
                public void onUserAgreementClick() {
                    PolicyLauncher.openUserAgreement(WelcomeActivity.this);
                }

                @Override
                public void onDisagree() {
                    EventTracker.trackEvent("b_click_cancel", EventParams.buildParams(null, null, null, null, null));
                    finish();
                }
            });

            dialog.show();

        } else {
            startLoading();


        }
    }


    private void startLoading() {

        if (dialog != null) {
            dialog.dismiss();
        }
        try {
            // Both calls share one try block, so an exception from feed-slot preparation also
            // skips the request and is only logged.
            AdManager.getInstance().prepareFeedSlot(this);
            requestNavigationConfig();
        } catch (Exception e) {
            Logger.error("WelcomeActivity Exception " + e);

        }
    }

    private void requestNavigationConfig() {
        showLoadingState();


        // The query carries a fixed app name and the game version reported by GameVersionUtils.
        String url = "https://api.example/platform/get_navigation_conf?app_name=new_game_app" + "&local_game_version=" + GameVersionUtils.getGameVersion(this);


        RetrofitHttpManager.get(url).execute(new BaseSimpleCallBack() {
            @Override
            public void onSuccess(Object o) throws JSONException {
                // The result is cast to String, so any other result type would throw
                // ClassCastException here.
                handleResponse((String) o);

            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Log.i("WelcomeActivity", "requestData onError ");

                ToastFactory.makeText(WelcomeActivity.this, "数据请求失败,请重试", Toast.LENGTH_LONG).show();
                // The error dialog shows first, then the base class's progress dialog is closed.
                showDataError();
                closeProgressDialog();
            }

            // Success needs code 1 and a non-null tab list; any other code shows the error dialog
            // plus a toast that includes the code.
            public void handleResponse(String response) throws JSONException {
                super.onSuccess(response);
                closeProgressDialog();
                Log.i("WelcomeActivity", "requestData OnSucceed " + response);
                // Gson returns null for an empty body, which the null check below turns into the
                // error dialog.
                final NavigationConfig config = new Gson().fromJson(response, NavigationConfig.class);

                if (config == null) {
                    showDataError();
                    return;
                }
                if (config.getCode() == 1) {
                    if (config.getData() != null && config.getData().getData() != null) {
                        Log.i("GameServiceTag", " welconmeActivity requestData OnSucceed " + response);

                        // Stored before any branch, so it is set even when DPManager takes over
                        // the flow.
                        GameApplication.navigation = config;


                        // DPManager receives this component's package name, while the switch below
                        // tests this app's own package name from getPackageName().
                        final String packageName = GameApplication.getCurrentVest().getPackageName();
                        // Starts the plugin timer that reportPluginInstallFinish later measures
                        // against.
                        reportPluginInstallStart();
                        // Runs when DPManager is done with the assets; every handleAssets call
                        // below receives it.
                        DPManager.DPCallback dpCallback = new DPManager.DPCallback() {
                            @Override
                            public void onReady() {
                                // A "key_first_page" tab schedules the game once; without one
                                // HomeActivity opens.
                                for (int i = 0; i < config.getData().getData().size(); i++) {
                                    if (config.getData().getData().get(i).getTabKey().equals("key_first_page")) {
                                        scheduleEnterGame();
                                        return;

                                    }

                                }
                                startHomeActivity(config);

                            }
                        };


                        // Passed only for the three com.game packages. Each report first ends both
                        // timers through reportLeavePage; events other than is_installed and
                        // result are logged but not tracked.
                        DPManager.PluginTracker pluginTracker = new DPManager.PluginTracker() {
                            @Override
                            public void report(String event, int result) {
                                Logger.debug("pluginReport",event+" "+result);

                                // Example: page created at 10,000 ms and a report at 13,500 ms
                                // sends a b_leave_page duration of 3500; a later report finds
                                // pageStartTime 0 and sends no leave-page event.
                                reportLeavePage();

                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("result", String.valueOf(result));

                                switch (event) {
                                    case "is_installed":
                                        EventTracker.trackEvent("b_game_plugin_install_already", params);
                                        break;
                                    case "result":
                                        EventTracker.trackEvent("b_game_plugin_install_result", params);
                                        break;
                                    default:
                                        break;
                                }


                            }
                        };


                        // A known package with a first-page tab takes over the flow from here
                        for (int i = 0; i < config.getData().getData().size(); i++) {
                            if (config.getData().getData().get(i).getTabKey().equals("key_first_page")) {
                                Log.i("tester", " welconmeActivity ============ " + getPackageName());
                                // c.l.e opens HomeActivity directly. An unlisted package only
                                // breaks out of the switch, so the loop keeps checking later tabs
                                // and then falls through to the code after it.
                                switch (getPackageName()) {

                                    case "c.l.e":
                                        startHomeActivity(config);
                                        return;
                                    case "c.l.fd":
                                        // vestIndex gets 0 to 7 in the order of these cases; the boolean
                                        // passed to handleAssets is true only for c.l.kh and
                                        // com.game.virus.
                                        GameApplication.vestIndex = 0;

                                        DPManager.handleAssets(packageName, getApplication(),false, dpCallback);
                                        return;

                                    case "c.l.kh":
                                        GameApplication.vestIndex = 1;
                                        DPManager.handleAssets(packageName, getApplication(),true, dpCallback);
                                        return;

                                    case "c.l.ds":
                                        GameApplication.vestIndex = 2;
                                        DPManager.handleAssets(packageName, getApplication(),false, dpCallback);
                                        return;

                                    case "c.l.hz":
                                        GameApplication.vestIndex = 3;
                                        DPManager.handleAssets(packageName, getApplication(),false, dpCallback);
                                        return;

                                    case "c.l.qs":
                                        GameApplication.vestIndex = 4;
                                        DPManager.handleAssets(packageName, getApplication(),false, dpCallback);
                                        return;

                                    case "com.game.trmoney":
                                        GameApplication.vestIndex = 5;
                                        DPManager.handleAssets(packageName, getApplication(),false, dpCallback,pluginTracker);
                                        return;

                                    case "com.game.qcmoney":
                                        GameApplication.vestIndex = 6;
                                        DPManager.handleAssets(packageName, getApplication(),false, dpCallback,pluginTracker);
                                        return;

                                    case "com.game.virus":
                                        GameApplication.vestIndex = 7;
                                        DPManager.handleAssets(packageName, getApplication(),true, dpCallback,pluginTracker);
                                        return;

                                    default:
                                        break;
                                }

                            }
                        }
                        // Reached when no tab has key_first_page or the package matches no case in
                        // the switch.
                        hideLoadingState();
                        // Built by string concatenation; e.g. user 42, create time 100 and gender
                        // 1 give {"user_id":"42","create_time":"100","gender":"1"}.
                        String result = "{" + "\"user_id\":\"" + config.getData().getUser_id() + "\",\"create_time\":\"" + config.getData().getCreate_time() +
                                "\",\"gender\":\"" + config.getData().getGender() + "\"" + "}";
                        AdTool.getAdTool().getAdxManager().setUserInfo(result);
                        UserInfoManager.getInstance().refreshAccountInfo();
                        startHomeActivity(config);

                        // Runs after startHomeActivity has called finish(); finish only marks the
                        // activity as finishing, so it is still usable as a context here.
                        ActivityLauncher.getInstance().launch(WelcomeActivity.this, GlobalConfig.getInstance().getStartupParam());



                    } else {
                        showDataError();
                        ToastFactory.makeText(WelcomeActivity.this, "数据解析错误 code = " + config.getCode(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    showDataError();
                    ToastFactory.makeText(WelcomeActivity.this, "数据解析错误 code = " + config.getCode(), Toast.LENGTH_LONG).show();
                }


            }
        });

    }

    private void showLoadingState() {
        setLogoState(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Each failure builds a new dialog; its retry starts the request and then shows the progress
     * bar, and logs any exception thrown while starting it.
     */
    private void showDataError() {
        setLogoState(View.GONE);
        Dialog dialog = DialogFactory.showDataErrorDialog(this, getResources().getString(R.string.data_error), new DialogFactory.LoadAgainListener() {
            public void loadAgain() {
                try {
                    requestNavigationConfig();
                } catch (Exception e) {
                    Logger.error("WelcomeActivity Exception " + e);

                }
                showRetryState();
            }
        });
        dialog.show();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Progress-bar state used after a retry starts; the logo and network view are hidden.
     */
    private void showRetryState() {
        setLogoState(View.GONE);
        networkView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }


    private void hideLoadingState() {
        setLogoState(View.GONE);

        networkView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void setLogoState(int visible) {

        // Both branches hide the logo, and only this one sets the loading background.
        if (visible == View.VISIBLE) {
            logoView.setVisibility(View.GONE);
            rootView.setBackgroundResource(R.mipmap.loading_back);

        } else {
            logoView.setVisibility(View.GONE);

        }
    }

    /**
     * putExtra with a NavigationConfig compiles only if that class is Parcelable or Serializable;
     * HomeActivity reads it under the key navigationConfig. Finishing here keeps the splash off
     * the back stack.
     */
    private void startHomeActivity(NavigationConfig config) {
        Log.d("WelcomeActivity", "startHomectivity ");
        Intent intentHome = new Intent(this, HomeActivity.class);
        intentHome.putExtra("local_click_from", "logo");
        intentHome.putExtra("navigationConfig", config);
        startActivity(intentHome);
        finish();
    }

    /**
     * Always closes the plugin timer first, even when the page event was already reported.
     */
    private void reportLeavePage() {
        reportPluginInstallFinish();
        Logger.debug("pluginReport", "leavePage startTime "+pageStartTime);

        if (pageStartTime == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Example: page created at 2,000 ms and left at 7,250 ms gives duration 5250.
        long duration = System.currentTimeMillis() - pageStartTime;
        Logger.debug("pluginReport","leavePage >>>>duration " + duration);

        params.put("duration", String.valueOf(duration));
        params.put("act_page", "p_welcome");
        EventTracker.trackEvent("b_leave_page", params);
        // Reset so that repeated tracker reports send at most one b_leave_page for this page.
        pageStartTime = 0;


    }


    /**
     * If the activity is already finishing, the game starts at once instead of posting to a window
     * that is going away; otherwise it waits 2000 ms on the decor view's handler.
     */
    private void scheduleEnterGame() {
        if (isFinishing()) {
            enterGame();
            return;
        }
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                enterGame();


            }
        }, 1000 * 2);
    }

    private void enterGame( ) {
        DPManager.waitIfNeed();
        // The target is the component from GameApplication.getCurrentVest(), the same one whose
        // package DPManager prepared.
        Intent intent = new Intent().setComponent(GameApplication.getCurrentVest());

        // Required because the intent is started from the application context rather than from
        // this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        sendUpdateBroadcast();
        finish();
        // Called after finish so the fade applies to leaving this screen.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    private void sendUpdateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("update_navigation");
        // Sent through the LocalBroadcastManager of the host context, so only receivers registered
        // with that same instance get update_navigation.
        LocalBroadcastManager.getInstance(GameApplication.getHostContext()).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs the previous value of startTime before replacing it with the current time.
     */
    private void reportPluginInstallStart()
    {
        Logger.debug("pluginReport", "preInstallPlugin startTime " + startTime);
        startTime = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<String, String>();
        EventTracker.trackEvent("b_game_plugin_init", params);
    }


    private void reportPluginInstallFinish()
    {
        Logger.debug("pluginReport", "finishInstallPlugin startTime " + startTime);

        HashMap<String, String> params = new HashMap<String, String>();
        // Example: startTime 1,000 and now 4,000 give 3000; when startTime is already 0 the value
        // is the raw current time.
        long duration = System.currentTimeMillis() - startTime;
        Logger.debug("pluginReport","finishInstallPlugin >>>>duration " + duration);

        params.put("duration", String.valueOf(duration));

        EventTracker.trackEvent("b_game_plugin_install_duration", params);

        // Cleared so that the next finish report is measured from 0.
        startTime = 0;

    }

    /**
     * Returns p_splash, while the events tracked from this page use p_welcome.
     */
    @Override
    public String getPageId() {
        return "p_splash";
    }
}

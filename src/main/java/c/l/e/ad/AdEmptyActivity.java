/*
 * Empty container activity for the newer rewarded ads, started from anywhere through the static
 * start methods with the application context. onCreate reads the game event, ad id, type and pass
 * flag and hands them to GameService.showNewRewardAd. The callback either shows the auto-reward
 * dialog (pass) or relaunches the current vest component, and both finish this activity. A missing
 * intent relaunches the vest at once, and tapping the root layout simply closes the container.
 */
package c.l.e.ad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import c.l.e.GameApplication;
import c.l.e.R;
import c.l.e.dp.DPManager;
import c.l.e.dp.GameService;
import c.l.e.game.entity.LiquidGameEvent;

import app.reward.AdDialogUtils;

/**
 * 用于存放新版广告的容器的activity
 */
public class AdEmptyActivity extends AppCompatActivity {

    /**
     * Extra keys shared by start and onCreate; both sides must use the same names.
     */
    public static final String KEY_GAME_EVENT = "event";
    public static final String KEY_AD_TYPE = "type";
    public static final String KEY_AD_ID = "ad_id";
    public static final String KEY_IS_PASS = "is_pass";

    /**
     * 新版广告的通用启动方式，需传入广告的 type
     */
    public static void start(LiquidGameEvent event, long id, int type) {
        // Defaults to a non-pass ad.
        start(event, id, type, false);
    }

    /**
     * 新版广告的通用启动方式，需传入广告的 type
     */
    public static void start(LiquidGameEvent event, long id, int type, boolean isPass) {
        // The application context is not an Activity, so NEW_TASK is required. Launch failures are
        // printed and not thrown to the caller.
        Intent intent = new Intent().setClass(GameApplication.getApplication(), AdEmptyActivity.class);
        intent.putExtra(KEY_GAME_EVENT, event);
        intent.putExtra(KEY_AD_ID, id);
        intent.putExtra(KEY_AD_TYPE, type);
        intent.putExtra(KEY_IS_PASS, isPass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            GameApplication.getApplication().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_empty);
        findViewById(R.id.layout_ad_empty_root).setOnClickListener(this::onRootClick);
        Intent intent = getIntent();
        // Without an intent there is nothing to show, so the vest is relaunched and setup stops
        // here.
        if (intent == null) {
            launchVestAndFinish();
            finish();
            return;
        }
        LiquidGameEvent event = (LiquidGameEvent) intent.getSerializableExtra(KEY_GAME_EVENT);
        int type = intent.getIntExtra(KEY_AD_TYPE, 0);
        // ad_id 以 long 存入
        int id = (int) intent.getLongExtra(KEY_AD_ID, 0L);
        boolean isPass = intent.getBooleanExtra(KEY_IS_PASS,false);
        // Once the video is watched, a pass shows the auto-reward dialog; otherwise the current
        // vest component is relaunched. A skipped or failed video just closes this container.
        GameService.showNewRewardAd(id, type, event, this, isPass ? new DPManager.DPCallback() {
            @Override
            public void onReady() {
                AdDialogUtils.getInstance().showAutoRewardDialog(id, isPass);
                finish();
            }
        }:new DPManager.DPCallback() {
            @Override
            public void onReady() {
                launchVestAndFinish();
            }
        });
    }

    /**
     * Any tap on the root layout closes the container.
     */
    private void onRootClick(View view) {
        finish();
    }

    /**
     * Starts the component returned by getCurrentVest; a failed start is printed, and finish runs
     * in either case.
     */
    private void launchVestAndFinish() {
        try {
            Intent vestIntent = new Intent().setComponent(GameApplication.getCurrentVest());
            startActivity(vestIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}

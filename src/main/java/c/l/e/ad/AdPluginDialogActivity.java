/*
 * Shows the result of a plug-in game level in a dialog-style screen and lets the user watch a
 * rewarded video to claim the level's reward again. The flow runs from the video button through
 * showLookVideoAd to requestVideoReward, whose reply redraws the same views through showReward. A
 * progress dialog covers each wait.
 */
package c.l.e.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import c.l.e.GameApplication;
import c.l.e.R;
import c.l.e.base.AppBoxBaseActivity;

import java.util.HashMap;

import app.reward.AdManager;
import app.reward.ClickGuard;
import app.reward.EventParams;
import app.reward.EventTracker;
import app.reward.RedRequestUtil;
import app.reward.ToastUtil;
import app.reward.UserInfoManager;

/**
 * The reward dialog of a plug-in game level: the reward message and the balance; unless the reward came from a
 * video already, a rewarded video grants it once more (RedRequestUtil.getWpReward).
 */
public class AdPluginDialogActivity extends AppBoxBaseActivity implements View.OnClickListener {

    private TextView descText;
    private TextView messageText;
    private TextView balanceText;
    private Button lookVideo;
    private int level;

    public static void startAdDialogActivity(Context context, String strMessageInfo, boolean isLookVideo, String from,
                                             int level, int tx, boolean isPass) {
        Intent intent = new Intent(context, AdPluginDialogActivity.class);
        intent.putExtra("strMessageInfo", strMessageInfo);
        intent.putExtra("isLookVideo", isLookVideo);
        intent.putExtra("from", from);
        intent.putExtra("level", level);
        intent.putExtra("tx", tx);
        intent.putExtra("is_pass", isPass);
        // Starting an activity from a non-activity context such as the application requires a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_plugin_dialog);
        descText = findViewById(R.id.plugin_desc);
        messageText = findViewById(R.id.plugin_message);
        balanceText = findViewById(R.id.plugin_balance);
        lookVideo = findViewById(R.id.plugin_look_video);
        lookVideo.setOnClickListener(this);
        findViewById(R.id.plugin_close).setOnClickListener(this);

        // The level is kept for the reward request; a missing extra gives 0.
        level = getIntent().getIntExtra("level", 0);
        showReward(getIntent().getStringExtra("strMessageInfo"), getIntent().getBooleanExtra("isLookVideo", false),
                UserInfoManager.getInstance().getCash(), UserInfoManager.getInstance().getCoinBalance());
    }

    private void showReward(String message, boolean isLookVideo, double cash, long coin) {
        descText.setText(getResources().getString(isLookVideo ? R.string.reward_again : R.string.get_rewrd));
        messageText.setText(message);
        // 100000 coins are one unit of cash, as in AdAppDialogActivity.
        double balance = cash + (double) coin / 100000;
        // Example: cash 1.5 and 25000 coins give 1.5 + 0.25, shown as "1.75" followed by the coin
        // string.
        balanceText.setText(String.format("%.2f" + getResources().getString(R.string.coin), balance));
        // After a video reward showReward passes true, so the button hides and the reward can be
        // claimed once per dialog.
        lookVideo.setVisibility(isLookVideo ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plugin_look_video) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            EventTracker.trackEvent("b_click_look_video", EventParams.buildParams(null, null, null, null, null));
            showLookVideoAd();
        } else {
            // Every view other than the video button, here the close button, ends the screen.
            finish();
        }
    }

    private void showLookVideoAd() {
        // The progress dialog stays until the ad shows, fails or closes; each callback closes it,
        // and closing a dialog that is not showing does nothing.
        showProgressDialog();
        AdManager.getInstance().showRewardVideo(new AdManager.AdCallback() {
            @Override
            public void onClose(String adId, boolean isHasReward) {
                closeProgressDialog();
                // Only a verified reward leads to the server request; an error just drops the
                // progress dialog without a message.
                if (isHasReward) {
                    requestVideoReward();
                } else {
                    // Posted through ToastUtil, so it shows on the main looper whatever thread the
                    // callback runs on.
                    ToastUtil.show(GameApplication.getApplication(), "跳过视频，奖励翻倍失败");
                }
            }

            @Override
            public void onAdShow(String adId) {
                closeProgressDialog();
            }

            @Override
            public void onError(String adId) {
                closeProgressDialog();
            }

            @Override
            public void onReward(String adId) {
                closeProgressDialog();
            }
        }, false, null, "plugin_game");
    }

    private void requestVideoReward() {
        showProgressDialog();
        // The reply's info, cash and coin replace the message and balance; an error keeps the old
        // ones and shows its message.
        RedRequestUtil.getWpReward(level, new RedRequestUtil.CoinRewardCallback() {
            @Override
            public void onReward(String info, double cash, long coin) {
                closeProgressDialog();
                showReward(info, true, cash, coin);
            }

            @Override
            public void onError(String msg) {
                closeProgressDialog();
                ToastUtil.show(GameApplication.getApplication(), msg);
            }
        });
    }

    @Override
    public HashMap<String, String> getPageParams() {
        HashMap<String, String> params = new HashMap<>();
        // The launcher's from extra is sent as local_click_from; a missing extra becomes the text
        // "null". The base class overwrites it only when the intent also holds a local_click_from
        // extra, which startAdDialogActivity never sets.
        params.put("local_click_from", String.valueOf(getIntent().getStringExtra("from")));
        params.put("level", String.valueOf(getIntent().getIntExtra("level", 0)));
        params.put("tx", String.valueOf(getIntent().getIntExtra("tx", 0)));
        params.put("is_pass", String.valueOf(getIntent().getBooleanExtra("is_pass", false)));
        return params;
    }

    @Override
    public String getPageId() {
        // Used both for the enter event on resume and for the leave event with its duration on
        // pause.
        return "p_ad_plugin_page";
    }
}

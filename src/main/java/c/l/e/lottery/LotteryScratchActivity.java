/*
 * Runs one scratch card with two scratch areas. onCreate reads the card number and reward extras,
 * builds the views and fetches the card page, whose data fills the prize texts and a three-column
 * grid. Each area hides once erased and bumps eraseCount. The second erasure submits the card, and
 * a successful reply opens the reward dialog, refreshes account info and broadcasts a home update.
 * On destroy, a card with fewer than two areas erased is reported as switched out; otherwise home
 * is notified, at most once per instance.
 */
package c.l.e.lottery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import c.l.e.GameApplication;
import c.l.e.R;
import c.l.e.ad.AdAppDialogActivity;
import c.l.e.base.AppBoxBaseActivity;
import c.l.e.lottery.entry.LotteryScatchEntry;
import c.l.e.lottery.views.ScratchView;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;

import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.reward.AbTestUtil;
import app.reward.ToastUtil;
import reward.MasterElementAdapter;
import reward.HintUtils;
import app.reward.UserInfoManager;
import app.reward.AdDialogUtils;
import app.reward.Logger;

public class LotteryScratchActivity extends AppBoxBaseActivity implements View.OnClickListener {

    private TextView rewardText;
    private TextView nameText;
    private TextView flashCoinText;
    private ImageView hintImage;
    private ScratchView scratchTop;
    private ScratchView scratchBottom;
    private String cardNum;
    private RecyclerView recyclerView;
    private ImageView coinImage;
    private String rewardType;
    private LotteryScratchActivity currentActivity;
    private int reward;
    private Dialog dialog;
    /**
     * Counts erased scratch areas; reaching 2 sends the submit request, and the value decides
     * which branch onDestroy takes.
     */
    private int eraseCount = 0;
    /**
     * Keeps the update_home broadcast to one per activity instance, even though both the submit
     * reply and onDestroy call notifyHome.
     */
    private boolean homeNotified = false;

    private int targetCount = 3;

    @Override
    public String getPageId() {
        return "p_lottery_scratch";
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for a non-Activity context, because Android will not start
     * an activity from such a context without it.
     */
    public static void startLotteryActivity(Context context, String cardNum, int reward, String rewardType) {
        Intent intent = new Intent(context, LotteryScratchActivity.class);
        intent.putExtra("card_num", cardNum);
        intent.putExtra("reward", reward);
        intent.putExtra("reward_type", rewardType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_scratch_activity);
        cardNum = getIntent().getStringExtra("card_num");
        reward = getIntent().getIntExtra("reward", 0);
        rewardType = getIntent().getStringExtra("reward_type");
        // initViews must come before requestCardPage because the reply handler writes into the
        // view fields it assigns.
        initViews();
        requestCardPage();
        currentActivity = this;
    }

    /**
     * Sends the device id, the fixed client and h5 version strings and the card number as a JSON
     * body. The reply is parsed into LotteryScatchEntry. Code 1 fills the page through showPrize,
     * while another code or a null parse result shows the network-error toast. Parse exceptions
     * are only logged.
     */
    private void requestCardPage() {
        try {
            JSONObject objectParams = new JSONObject();
            objectParams.put("device_id", GlobalConfig.getInstance().getDeviceId());
            objectParams.put("client_version", "2.2.2.2");
            objectParams.put("card_num", cardNum);
            objectParams.put("h5_version", "1.0.0.9");
            String params = objectParams.toString();
            Log.d("LotteryScratchActivity", "getResponseBodyCall: " + params);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params);
            String url = "http://game.example/lottery/scratch_card_page";
            PostRequest postRequest = RetrofitHttpManager.post(url);
            postRequest.requestBody(body)
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object t) {
                            handleCardPageResponse((String) t);
                        }

                        @Override
                        public void onError(ApiException e) {
                            ToastUtil.show(GameApplication.getApplication(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        }

                        public void handleCardPageResponse(String response) {
                            Logger.log("LotteryScratchActivity", response);
                            try {
                                LotteryScatchEntry entry = new Gson().fromJson(response, LotteryScatchEntry.class);
                                if (entry != null) {
                                    if (entry.getCode() == 1) {
                                        showPrize(entry.getData());
                                    } else {
                                        ToastUtil.show(GameApplication.getApplication(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastUtil.show(GameApplication.getApplication(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                                }
                            } catch (Exception e) {
                                Logger.log("LotteryScratchActivity", e.getMessage());
                            }
                        }
                    });
        } catch (JSONException e) {
            // Only the JSONObject puts can throw here, and then no request is sent.
            e.printStackTrace();
        }
    }

    private void showPrize(LotteryScatchEntry.DataBean data) {
        // A reply without data changes nothing on screen.
        if (data == null) return;
        nameText.setText("集齐3个" + data.getWin_element_name() + "即可赢得大奖！");
        // Objects.equals accepts a null rewardType. Only "gold" shows the coin suffix and coin
        // image, so a reward of 500 reads "500金币"; any other value, null included, shows as cash.
        if (Objects.equals(rewardType, "gold")) {
            rewardText.setText(reward + "金币");
            coinImage.setImageResource(R.drawable.lottery_flash_coin);
        } else {
            rewardText.setText(reward + "元现金");
            coinImage.setImageResource(R.drawable.lottery_crash);
        }
        // A cash side prize prints its value as-is, and a coin one is truncated to int, so 12.7
        // shows as "12金币".
        if (AbTestUtil.isEqual("cash", data.getReward_type())) {
            flashCoinText.setText(data.getSlave_prize() + "元现金");
        } else {
            flashCoinText.setText((int) data.getSlave_prize() + "金币");
        }
        // The master elements fill the three-column grid set up in initViews.
        MasterElementAdapter adapter = new MasterElementAdapter(this, data.getMaster_element());
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        rewardText = findViewById(R.id.tv_reward);
        nameText = findViewById(R.id.tv_name);
        flashCoinText = findViewById(R.id.tv_flash_coin);
        hintImage = findViewById(R.id.img_hint);
        scratchTop = findViewById(R.id.scratch_top);
        // Both areas use eraser size 80 and count as erased at 50 percent. When erased, an area
        // hides, increments eraseCount and tries to submit; progress updates are ignored.
        scratchTop.setEraserSize(80f);
        scratchTop.setMaxPercent(50);
        scratchTop.setEraseStatusListener(new ScratchView.EraseStatusListener() {
            @Override
            public void onErased(final View v) {
                scratchTop.setVisibility(View.GONE);
                eraseCount++;
                submitScratchCard();
            }

            @Override
            public void onProgress(int percent) {

            }
        });
        scratchTop.setWatermark(R.drawable.lottery_scratch_top);

        scratchBottom = findViewById(R.id.scratch_bottom);
        scratchBottom.setMaxPercent(50);
        scratchBottom.setEraserSize(80f);
        scratchBottom.setEraseStatusListener(new ScratchView.EraseStatusListener() {
            @Override
            public void onErased(final View v) {
                scratchBottom.setVisibility(View.GONE);
                eraseCount++;
                submitScratchCard();
            }

            @Override
            public void onProgress(int percent) {

            }
        });
        scratchBottom.setWatermark(R.drawable.lottery_scratch_bottom);
        coinImage = findViewById(R.id.img_coin);


        hintImage.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyvlerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    /**
     * Called after each erasure. The first call returns at the guard, and the second sends the
     * same JSON body as the page request to the submit endpoint.
     */
    private void submitScratchCard() {
        // submit only once both scratch areas have been erased
        if (eraseCount != 2) return;
        try {
            JSONObject objectParams = new JSONObject();
            objectParams.put("device_id", GlobalConfig.getInstance().getDeviceId());
            objectParams.put("client_version", "2.2.2.2");
            objectParams.put("card_num", cardNum);
            objectParams.put("h5_version", "1.0.0.9");
            String params = objectParams.toString();
            Log.d("LotteryScratchActivity", "getResponseBodyCall: " + params);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params);
            String url = "http://game.example/lottery/scratch_card_submit";
            PostRequest postRequest = RetrofitHttpManager.post(url);
            postRequest.requestBody(body)
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object t) {
                            handleSubmitResponse((String) t);
                        }

                        @Override
                        public void onError(ApiException e) {
                            ToastUtil.show(GameApplication.getApplication(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        }

                        public void handleSubmitResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // Only code 1 is acted on, and other codes end without a toast.
                                // Missing numeric fields default to 0. If data itself is absent,
                                // the resulting exception is caught and logged and no dialog
                                // appears.
                                if (json.optInt("code", 0) == 1) {
                                    JSONObject data = json.optJSONObject("data");
                                    int bonusFlash = data.optInt("bonus_flash", 0);//奖励的金币
                                    double bonusCash = data.optDouble("bonus_cash", 0);//奖励的现金
                                    double cash = data.optDouble("cash", 0);//余额
                                    long coin = data.optLong("coin", 0);
                                    // The dialog opens first, then account info is refreshed and
                                    // home notified. That call sets homeNotified, so onDestroy
                                    // will not broadcast again.
                                    showRewardDialog(bonusFlash, bonusCash, cash, coin);
                                    UserInfoManager.getInstance().refreshAccountInfo();
                                    notifyHome();
                                }
                            } catch (Exception e) {
                                Logger.log("LotteryScratchActivity", e.getMessage());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero cash gives coins only, and zero coins gives cash only; otherwise both appear, so 100
     * coins and 0.5 cash give "100金币+0.5元现金". Both zero gives "0金币".
     */
    private void showRewardDialog(int bonusFlash, double bonusCash, double cash, long coin) {
        String tip;
        if (bonusCash == 0)
            tip = bonusFlash + "金币";
        else if (bonusFlash == 0) tip = bonusCash + "元现金";
        else
            tip = bonusFlash + "金币+" + bonusCash + "元现金";

        // The dialog activity also receives the card number and the cash and coin values from the
        // submit reply.
        AdAppDialogActivity.startAdDialogActivity(this, tip, false, AdDialogUtils.adTypeThree, cardNum, cash, coin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_hint:
                HintUtils.showHint(this);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentActivity = null;
        dialog = null;
        // A card left with fewer than two areas erased is reported through switch_out. Otherwise
        // home is notified, which does nothing if the submit reply already did it and broadcasts
        // if the submit failed.
        if (eraseCount < 2) {
            reportSwitchOut();
        } else {
            notifyHome();
        }
    }

    private void notifyHome() {
        if (!homeNotified) {
            homeNotified = true;
            // Goes through LocalBroadcastManager on the host context, so only receivers registered
            // there for update_home receive it.
            LocalBroadcastManager.getInstance(GameApplication.getHostContext()).sendBroadcast(new Intent("update_home"));
        }
    }

    /**
     * Posts to the switch_out endpoint with no body. A reply is only logged and errors are
     * ignored, since it runs from onDestroy and nothing on screen depends on it.
     */
    private void reportSwitchOut() {
        String DOMAIN_API = "http://game.example";
        String url = DOMAIN_API + "/lottery/switch_out";
        PostRequest postRequest = RetrofitHttpManager.post(url);
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object t) {
                handleSwitchOutResponse((String) t);
            }

            public void handleSwitchOutResponse(String response) {
                Logger.log("LotteryScratchActivity", response);
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }
}

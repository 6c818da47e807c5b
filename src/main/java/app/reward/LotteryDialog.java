/*
 * Full-screen lucky-draw dialog. onCreate fills a LotteryView from the navigation config and
 * starts a countdown. A tap on the draw button fetches the winning slot from RedRequestUtil and
 * spins the view to it; when the spin ends, onLotteryFinish closes this dialog and opens a
 * follow-up dialog from DialogFactory. The caller's dismiss listener is called by this dialog's
 * own close unless handedOn is set. After a finished draw it is handed to the follow-up dialog or
 * called directly. The countdown timer is static, so it is shared by every instance, and a new
 * countdown or any dismiss cancels the running one.
 */
package app.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.TextView;

import c.l.e.GameApplication;
import c.l.e.R;
import c.l.e.entry.NavigationConfig;
import c.l.e.views.LotteryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LotteryDialog extends Dialog implements LotteryView.OnLotteryFinishCallBack {

    //是否点击过“抽奖”按钮
    private boolean luckyClicked = false;
    //抽到的位置
    private int luckyPosition = 0;

    /**
     * Draw result fields, filled by the RedRequestUtil callback and read in onLotteryFinish after
     * the spin.
     */
    private int luckyLevel = 0;
    private String winMsg = "";
    private String winType = "";
    private final DialogInterface.OnDismissListener dismissListener;
    private Context context;
    //抽奖倒计时时间  单位：ms
    private long countDownMillis;
    /**
     * Static, so starting or cancelling from any LotteryDialog affects the one timer shared by all
     * of them.
     */
    private static CountDownTimer countDownTimer;
    private CountDownListener listener;
    private int activityId;
    //抽奖结果弹窗接管了 dismissListener
    private boolean handedOn = false;

    /**
     * dismissListener must be non-null, because the dismiss handler and onLotteryFinish call it
     * without a check.
     */
    public LotteryDialog(Context context, long countDownMillis, int activityId, DialogInterface.OnDismissListener dismissListener) {
        super(context, R.style.FullScreenDialog);
        this.countDownMillis = countDownMillis;
        this.activityId = activityId;
        this.context = context;
        this.dismissListener = dismissListener;
        // Closing stops the shared timer and, unless a result dialog took the listener over, tells the caller.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelCountDown();
                if (!handedOn) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lottery);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);

        final LotteryView lotteryView = (LotteryView) findViewById(R.id.lotteryview);
        fillLuckConfs(lotteryView);
        // Passes the clicked flag, which is false for a new dialog. The click handler and the
        // countdown end both set it to true later.
        lotteryView.setDraw(luckyClicked);
        lotteryView.setOnLotteryFinishCallBack(this);

        final TextView countDownView = (TextView) findViewById(R.id.lucky_count_down);
        // Ticks arrive later through the timer's handler, after the listener below is set. The
        // null checks in startCountDown cover any earlier tick.
        startCountDown(countDownMillis);

        lotteryView.setOnLuckyClickLinster(new LotteryView.OnLuckyClickListener() {

            @Override
            public void onLuckyClick(boolean isClickLuck) {
                //点击事件
                EventTracker.trackEvent("b_go_draw_click", new HashMap<>());
                luckyClicked = true;
                lotteryView.setDraw(true);

                RedRequestUtil.getLuckyDrawData(activityId, new RedRequestUtil.LuckyDrawCallback() {
                    @Override
                    public void onResult(int position, int level, String type, String msg) {
                        // The position is treated as 1-based, so the view gets position - 1, e.g.
                        // position 3 targets index 2.
                        luckyPosition = position;
                        luckyLevel = level;
                        winType = type;
                        winMsg = msg;
                        //设置中奖位置并开始抽奖
                        lotteryView.setmLuckNum(luckyPosition - 1);
                        lotteryView.startLottery();
                        EventTracker.trackEvent("b_go_draw_success", new HashMap<>());
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.show(GameApplication.getApplication(), "抽奖失败");
                        // A failed request closes the dialog. handedOn is still false, so the
                        // caller's listener fires.
                        dismiss();
                    }

                });
            }
        });

        setCountDownListener(new CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.setText(TimeFormatUtil.formatSeconds(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When time runs out the draw is locked: the click listener is removed, any spin
                // is stopped, outside taps may close the dialog and the timer is released.
                lotteryView.setDraw(true);
                lotteryView.setOnLuckyClickLinster(null);
                lotteryView.stopLottery();
                setCanceledOnTouchOutside(true);
                cancelCountDown();
            }
        });

    }

    /**
     * Returns without filling the view if any config level is missing. With fewer than 8 entries
     * it passes an empty list.
     */
    private void fillLuckConfs(LotteryView lotteryView) {
        if (GameApplication.navigation == null || GameApplication.navigation.getData() == null || GameApplication.navigation.getData().getLucky_draw_conf() == null)
            return;

        List<NavigationConfig.DataBeanX.LuckConf> confs = GameApplication.navigation.getData().getLucky_draw_conf();
        List<NavigationConfig.DataBeanX.LuckConf> reordered = new ArrayList<>();
        if (confs.size() >= 8) {
            // Builds nine slots by appending, since each add index equals the current size. Slots
            // 0-2 take entries 0-2, slot 3 takes entry 7, slot 4 is a blank placeholder with
            // position 5, and slots 5-8 take entries 3, 6, 5, 4. Read as three rows of three,
            // entries 0-7 run clockwise around the blank centre; entries past the eighth are
            // ignored.
            for (int i = 0; i < 9; i++) {
                if (i < 3)
                    reordered.add(i, confs.get(i));
                if (i == 3)//4--7
                    reordered.add(3, confs.get(7));
                if (i == 4) {
                    NavigationConfig.DataBeanX.LuckConf luckConf = new NavigationConfig.DataBeanX.LuckConf();
                    luckConf.setPosition(5);
                    luckConf.setType("");
                    luckConf.setMsg1("");luckConf.setMsg2("");
                    reordered.add(4, luckConf);
                }
                if (i == 5) //6--3
                    reordered.add(5, confs.get(3));
                if (i == 6) //7--6
                    reordered.add(6, confs.get(6));
                if (i == 7) //8--5
                    reordered.add(7, confs.get(5));
                if (i == 8) //9--4
                    reordered.add(8, confs.get(4));
            }
        }
        lotteryView.setLuckConfs(reordered);
    }

    /**
     * Always cancels the shared timer first. A zero, negative or Long.MAX_VALUE duration then
     * leaves no timer running, so onFinish never fires and the draw is never locked by time.
     */
    public void startCountDown(long time) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (time <= 0 || time == Long.MAX_VALUE) {
            return;
        }

        // Ticks every 1000 ms with the remaining milliseconds. The listener shows whole seconds,
        // e.g. 65400 ms is passed to formatSeconds as 65.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();

    }

    /**
     * Can be called repeatedly; both the dismiss handler and the countdown finish call it.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Position 2 opens the next-level dialog with the fetched type, message and level. Any other
     * position reads msg1 of the config entry at position - 1, taken from the list before
     * reordering, as the withdrawal amount, and passes activityId as the coin argument.
     */
    @Override
    public void onLotteryFinish() {
        // Set before dismiss so the dismiss handler skips the caller's listener, which the next
        // step now owns.
        handedOn = true;
        dismiss();
        if (luckyPosition == 2) {
            AdDialogUtils.getInstance().getGameLevelRewardData(0, 0, 0, "showWithDraw1Success", null, null);
            DialogFactory.showRewardNextLevelDialog(context, winType, winMsg, luckyLevel + "",
                    dismissListener).show();
        } else {
            // If config or msg1 is missing, no follow-up opens and the listener fires here.
            if (GameApplication.navigation == null || GameApplication.navigation.getData() == null || GameApplication.navigation.getData().getLucky_draw_conf() == null ||
                    (GameApplication.navigation.getData().getLucky_draw_conf().get(luckyPosition - 1)).getMsg1().isEmpty()) {
                dismissListener.onDismiss(this);
                return;
            }
            DialogFactory.showWithdrawSuccessDialog(context,
                    (GameApplication.navigation.getData().getLucky_draw_conf().get(luckyPosition - 1)).getMsg1(), activityId, dismissListener).show();
        }
    }
}

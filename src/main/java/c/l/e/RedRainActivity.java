/*
 * Plays a timed rain of red packets, then requests a reward. startRain posts a runnable on the
 * static handler. Every interval milliseconds it adds a RedPacketView at a random x and animates
 * it over duration milliseconds, from 60dp above the top to 60dp below screenSize[1], using one of
 * three interpolators. When a fall ends, a collected packet's amount is added to totalAmount and
 * the view is removed. Past maxCount launches, the runnable stops reposting and asks
 * RedRequestUtil for reward 9. Success opens AdAppDialogActivity; an error shows a toast.
 */
package c.l.e;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import c.l.e.ad.AdAppDialogActivity;
import c.l.e.views.RedPacketView;

import java.util.Random;

import app.reward.RedRequestUtil;
import app.reward.ScreenUtils;
import app.reward.ToastUtil;

public class RedRainActivity extends AppCompatActivity {
    /**
     * Static and shared by every instance, so the removeCallbacksAndMessages(null) in onDestroy
     * also drops the pending posts of any other instance.
     */
    private static Handler handler = new Handler();
    private int[] screenSize;
    private FrameLayout container;
    private int totalAmount;
    private int launchedCount;
    private TimeInterpolator[] interpolators;
    /**
     * Checked with > before the increment, so launchedCount runs from 0 through 100 and 101
     * packets fall before the reward run.
     */
    private int maxCount = 100;
    private int duration = 3000;
    /**
     * Milliseconds before the first drop and between drops. Runs happen at 300, 600, … ms; the
     * 102nd, at 30,600 ms, requests the reward.
     */
    private int interval = 300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.red_rain_activity);
        this.screenSize = ScreenUtils.getScreenSize(this);
        this.initInterpolators();
        this.container = this.findViewById(R.id.rl_container);
        this.startRain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    // Drops one red packet per interval until maxCount is exceeded, then requests the reward
    private void startRain() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (launchedCount > maxCount) {
                    RedRequestUtil.getRedPacketReward(9, new RedRequestUtil.CoinRewardCallback() {
                        @Override
                        public void onReward(String coinId, double coinAmount, long start) {
                            AdAppDialogActivity.startAdDialogActivity(RedRainActivity.this, coinId, false, 0, coinAmount, start);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            ToastUtil.show(GameApplication.getApplication(), errorMsg);
                        }
                    });
                    // Returning without reposting ends the loop, so each startRain requests the
                    // reward once.
                    return;
                }
                ++launchedCount;
                final RedPacketView pkt = new RedPacketView(RedRainActivity.this);
                pkt.setAmount(ScreenUtils.randomAmount(50));
                container.addView(pkt);
                pkt.setX(randomX());
                ObjectAnimator animator = ObjectAnimator
                        .ofFloat(pkt, "translationY", new float[]{-ScreenUtils.dp2px(60.0F),
                                screenSize[1] + ScreenUtils.dp2px(60.0F)});
                animator.setInterpolator(interpolators[ScreenUtils.randomInt(3)]);
                animator.setDuration(duration);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (pkt.isCollected()) {
                            // Only collected packets count, added when their fall ends.
                            totalAmount = totalAmount + pkt.getAmount();
                        }

                        container.removeView(pkt);
                    }
                });
                animator.start();
                // Reposting this same runnable keeps the loop going, one run per interval.
                handler.postDelayed(this, interval);
            }
        }, interval);
    }

    private float randomX() {
        // Subtracting 50dp keeps each packet's left edge at least 50dp from the right edge;
        // nextInt returns 0 up to range minus 1.
        int range = (int) (this.screenSize[0] - ScreenUtils.dp2px(50.0F));
        return (new Random()).nextInt(range);
    }

    private void initInterpolators() {
        // Three entries, matching the bound 3 passed to ScreenUtils.randomInt when each packet
        // picks one.
        TimeInterpolator[] list = new TimeInterpolator[3];
        list[0] = new LinearInterpolator();
        list[1] = new AccelerateInterpolator();
        list[2] = new AccelerateDecelerateInterpolator();
        this.interpolators = list;
    }
}

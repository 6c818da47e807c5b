/*
 * Builds a 3x3 grid of TextViews in code, labels the eight outer cells from configs and spins a
 * highlight round them on a main-looper Handler. The caller sets mLuckNum and then calls
 * startLottery, which counts the steps needed to land on ring index mLuckNum after three full
 * rounds. stepRunnable lights one ring cell per post and slows down near the end. finish clears
 * running and posts the finish callback. The centre cell only reports clicks to the listener while
 * draw is false; it does not start the spin itself.
 */
package c.l.e.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.l.e.entry.NavigationConfig;

import java.util.List;

/**
 * 3x3 lucky-draw board. Cell 4 is the "draw" button; the highlight runs clockwise over the ring
 * cells 0,1,2,5,8,7,6,3 (ring index 0..7) and stops on mLuckNum.
 */
public class LotteryView extends LinearLayout {
    private static final int[] RING = {0, 1, 2, 5, 8, 7, 6, 3};
    private static final int CENTER = 4;
    private static final int ROUNDS = 3;
    private static final int STEP_MS = 60;
    private static final int COLOR_CELL = Color.parseColor("#FFF3E0");
    private static final int COLOR_LIGHT = Color.parseColor("#FFC107");

    private final TextView[] cells = new TextView[9];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean draw;
    private int mLuckNum;
    /**
     * Ring index now lit; -1 until the first spin, after which it keeps the last stop so the next
     * spin starts from there.
     */
    private int current = -1;
    private int stepsLeft;
    private boolean running;
    private OnLotteryFinishCallBack finishCallBack;
    private OnLuckyClickListener luckyClickListener;

    private final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % RING.length;
            highlight();
            stepsLeft--;
            if (stepsLeft > 0) {
                // The last round slows down step by step.
                int delay = stepsLeft < RING.length ? STEP_MS + (RING.length - stepsLeft) * 40 : STEP_MS;
                // With 7 steps left the next post waits 60 + 1·40 = 100 ms, and with 1 left it
                // waits 60 + 7·40 = 340 ms.
                handler.postDelayed(this, delay);
            } else {
                // Runs after the last step, so the highlight stays on the target cell.
                finish();
            }
        }
    };

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 3; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            // Height 0 with weight 1 splits the view's height evenly over the three rows; each
            // cell does the same for width.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int col = 0; col < 3; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setBackgroundColor(COLOR_CELL);
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                params.setMargins(4, 4, 4, 4);
                line.addView(cell, params);
                // row*3+col numbers the cells 0..2 top, 3..5 middle and 6..8 bottom, which is the
                // order RING walks clockwise.
                cells[row * 3 + col] = cell;
            }
        }
        cells[CENTER].setText("抽奖");
        cells[CENTER].setTextColor(Color.WHITE);
        cells[CENTER].setBackgroundColor(Color.parseColor("#E53935"));
        cells[CENTER].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!draw && luckyClickListener != null) {
                    luckyClickListener.onLuckyClick(true);
                }
            }
        });
    }

    /**
     * confs are in board order (9 cells, index 4 the centre); an empty list leaves the cells blank.
     */
    public void setLuckConfs(List<NavigationConfig.DataBeanX.LuckConf> confs) {
        // Stops at the shorter of 9 and confs.size(); the centre entry is skipped, so that cell
        // keeps its 抽奖 label.
        for (int i = 0; i < cells.length && i < confs.size(); i++) {
            if (i == CENTER) continue;
            NavigationConfig.DataBeanX.LuckConf conf = confs.get(i);
            String text = conf.getMsg1() == null ? "" : conf.getMsg1();
            if (!TextUtils.isEmpty(conf.getMsg2())) {
                text = text + "\n" + conf.getMsg2();
            }
            cells[i].setText(text);
        }
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    public void setmLuckNum(int luckNum) {
        this.mLuckNum = luckNum;
    }

    public void setOnLotteryFinishCallBack(OnLotteryFinishCallBack callBack) {
        this.finishCallBack = callBack;
    }

    public void setOnLuckyClickLinster(OnLuckyClickListener listener) {
        this.luckyClickListener = listener;
    }

    public void startLottery() {
        // A second call during a spin is ignored and does not restart it.
        if (running) return;
        running = true;
        // A first spin starts as if the last ring cell were lit, so its first step lights ring
        // index 0.
        if (current < 0) current = RING.length - 1;
        // Reduces mLuckNum into 0..7, negatives included, e.g. -1 → 7 and 10 → 2.
        int target = ((mLuckNum % RING.length) + RING.length) % RING.length;
        // 24 steps for three rounds plus the clockwise distance to the target, e.g. current 7 and
        // target 2 give 24 + (2 − 7 + 8) % 8 = 27 steps, ending on 2.
        stepsLeft = ROUNDS * RING.length + (target - current + RING.length) % RING.length;
        handler.postDelayed(stepRunnable, STEP_MS);
    }

    /**
     * Stops a running spin where it is; it then finishes like a completed one.
     */
    public void stopLottery() {
        if (!running) return;
        // Drops the pending step so the highlight stays on the cell lit at the moment of the stop.
        handler.removeCallbacks(stepRunnable);
        finish();
    }

    private void finish() {
        running = false;
        // The callback is posted, not called, so it runs in a later main-looper message after the
        // caller of finish has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finishCallBack != null) {
                    finishCallBack.onLotteryFinish();
                }
            }
        });
    }

    private void highlight() {
        for (int i = 0; i < RING.length; i++) {
            // Only ring cells are recoloured; the centre keeps its red.
            cells[RING[i]].setBackgroundColor(i == current ? COLOR_LIGHT : COLOR_CELL);
        }
    }

    public interface OnLotteryFinishCallBack {
        void onLotteryFinish();
    }

    public interface OnLuckyClickListener {
        void onLuckyClick(boolean isClickLuck);
    }
}

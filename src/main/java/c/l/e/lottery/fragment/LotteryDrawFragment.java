/*
 * Shows the last stored guess, its draw and the hit summary from SharedPreferences, and sends the
 * user back to choosing numbers. saveGuess, called by the blue step on submit, makes the draw and
 * writes all three strings; loadData only reads them, so the page shows whatever was saved last.
 * loadData sets the loaded flag and choose-again clears it. numbersOf and joinNumbers format
 * numbers for both this page and the blue step.
 */
package c.l.e.lottery.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.l.e.R;
import c.l.e.fragment.BaseFragment;
import c.l.e.lottery.entry.LotteryGuessChooseEnter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The draw page: the last guess, its draw (made locally when the guess is submitted; no server
 * draw exists) and the hits, with "choose again".
 */
public class LotteryDrawFragment extends BaseFragment implements View.OnClickListener {
    private static final String PREFS = "lottery_guess";

    public boolean loaded;
    private TextView guessText;
    private TextView drawText;
    private TextView resultText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lottery_draw, container, false);
        guessText = rootView.findViewById(R.id.tv_draw_guess);
        drawText = rootView.findViewById(R.id.tv_draw_numbers);
        resultText = rootView.findViewById(R.id.tv_draw_result);
        rootView.findViewById(R.id.btn_guess_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_choose_again).setOnClickListener(this);
        loadData();
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "p_lottery_guess_draw";
    }

    public void loadData() {
        // Before onCreateView the views are missing, so nothing is read and loaded keeps its
        // value.
        if (guessText == null) return;
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guess = prefs.getString("guess", null);
        // A missing guess key means no guess was ever submitted; the draw and result lines are
        // cleared as well.
        if (guess == null) {
            guessText.setText("还没有选号，快去选一注吧");
            drawText.setText("");
            resultText.setText("");
        } else {
            guessText.setText("我的号码：" + guess);
            drawText.setText("开奖号码：" + prefs.getString("draw", ""));
            resultText.setText(prefs.getString("result", ""));
        }
        loaded = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_guess_back) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.btn_choose_again) {
            // The next submit stores a new guess, so the page loads again when shown.
            loaded = false;
            if (getActivity() instanceof DrawListener) {
                ((DrawListener) getActivity()).onChooseNum(true);
            }
        }
    }

    /**
     * Draws 5 red numbers of 1..33 and 1 blue of 1..16, and stores the guess, the draw and the
     * hits for the draw page.
     */
    static void saveGuess(Context context, List<LotteryGuessChooseEnter> reds, int blue) {
        Random random = new Random();
        List<Integer> drawReds = new ArrayList<>();
        // Draws distinct numbers by retrying on a repeat, so exactly five different reds of 1..33
        // result.
        while (drawReds.size() < ChooseNumberkRedFragment.RED_PICKS) {
            int n = random.nextInt(33) + 1;
            if (!drawReds.contains(n)) drawReds.add(n);
        }
        // Sorted so the stored draw reads in ascending order, like the red picks.
        Collections.sort(drawReds);
        int drawBlue = random.nextInt(16) + 1;
        List<Integer> guessReds = numbersOf(reds);
        // Counts guessed reds that appear in the draw; guess 01 02 03 04 05 against draw 03 05 10
        // 20 30 gives 2.
        int redHits = 0;
        for (Integer n : guessReds) {
            if (drawReds.contains(n)) redHits++;
        }
        // The three keys are replaced together in one edit that apply writes in the background;
        // guess and draw read like "01 02 03 04 05 + 07".
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("guess", joinNumbers(guessReds) + " + " + String.format(Locale.CHINA, "%02d", blue))
                .putString("draw", joinNumbers(drawReds) + " + " + String.format(Locale.CHINA, "%02d", drawBlue))
                .putString("result", "命中红球" + redHits + "个，蓝球" + (blue == drawBlue ? 1 : 0) + "个")
                .apply();
    }

    static List<Integer> numbersOf(List<LotteryGuessChooseEnter> entries) {
        List<Integer> numbers = new ArrayList<>();
        for (LotteryGuessChooseEnter entry : entries) {
            numbers.add(entry.getNumber());
        }
        return numbers;
    }

    static String joinNumbers(List<Integer> numbers) {
        StringBuilder builder = new StringBuilder();
        for (Integer n : numbers) {
            if (builder.length() > 0) builder.append(' ');
            // Two digits with single spaces between, so [3, 12] gives "03 12" and an empty list
            // gives an empty string.
            builder.append(String.format(Locale.CHINA, "%02d", n));
        }
        return builder.toString();
    }

    public interface DrawListener {
        void onChooseNum(boolean back);
    }

    public interface DrawNavListener {
        void onBack(boolean back);
    }

    public interface DrawResultListener {
        void onChooseNum(boolean back);
    }
}

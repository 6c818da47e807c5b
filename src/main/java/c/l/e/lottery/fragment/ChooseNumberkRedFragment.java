/*
 * Lets the user pick five of the 33 red numbers and hands copies of them to the activity. The
 * entries belong to the fragment from construction, so picks outlive view rebuilds; each tap flips
 * one entry and redraws the whole grid and the counter. fillNumbers is shared with the blue step,
 * whose onClick also recognises cells by the entry in their tag.
 */
package c.l.e.lottery.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import c.l.e.R;
import c.l.e.fragment.BaseFragment;
import c.l.e.lottery.entry.LotteryGuessChooseEnter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.reward.ToastUtil;

/**
 * Step 1 of the number guess: pick 5 of the red numbers 1..33.
 */
public class ChooseNumberkRedFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Both the pick limit here and the number of reds drawn in LotteryDrawFragment.saveGuess.
     */
    public static final int RED_PICKS = 5;
    /**
     * Package-visible for the shared grid; picked cells are filled with it, and unpicked cells use
     * it for their text.
     */
    static final int RED_COLOR = Color.parseColor("#E53935");

    private final List<LotteryGuessChooseEnter> numbers = new ArrayList<>();
    private GridLayout numberGrid;
    private TextView countText;

    public ChooseNumberkRedFragment() {
        for (int i = 1; i <= 33; i++) {
            numbers.add(new LotteryGuessChooseEnter(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_red, container, false);
        numberGrid = rootView.findViewById(R.id.grid_red_numbers);
        countText = rootView.findViewById(R.id.tv_red_count);
        rootView.findViewById(R.id.btn_guess_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_red_next).setOnClickListener(this);
        showNumbers();
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "p_lottery_guess_red";
    }

    /**
     * Clears the picks, for a new guess.
     */
    public void refresh() {
        for (LotteryGuessChooseEnter number : numbers) {
            number.setPicked(false);
        }
        showNumbers();
    }

    private void showNumbers() {
        if (numberGrid == null) return;
        fillNumbers(numberGrid, numbers, RED_COLOR, this);
        // Counts by building the pick list; three picks show "已选 3/5".
        countText.setText("已选 " + picked().size() + "/" + RED_PICKS);
    }

    /**
     * Copies of the picked numbers, in ascending order.
     */
    private List<LotteryGuessChooseEnter> picked() {
        // Copies, so later taps on this page do not change a list already handed to onNext.
        List<LotteryGuessChooseEnter> picks = new ArrayList<>();
        for (LotteryGuessChooseEnter number : numbers) {
            if (number.isPicked()) {
                LotteryGuessChooseEnter copy = new LotteryGuessChooseEnter(number.getNumber());
                copy.setPicked(true);
                picks.add(copy);
            }
        }
        return picks;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_guess_back) {
            if (getActivity() instanceof RedNumberNavListener) {
                ((RedNumberNavListener) getActivity()).onBack(true);
            }
        } else if (v.getId() == R.id.btn_red_next) {
            List<LotteryGuessChooseEnter> picks = picked();
            // Only fewer than five can get here, since the tap handler refuses a sixth pick.
            if (picks.size() < RED_PICKS) {
                ToastUtil.show(getContext(), "请选择" + RED_PICKS + "个红球");
                return;
            }
            if (getActivity() instanceof RedNumberListener) {
                ((RedNumberListener) getActivity()).onNext(true, picks);
            }
        } else if (v.getTag() instanceof LotteryGuessChooseEnter) {
            LotteryGuessChooseEnter number = (LotteryGuessChooseEnter) v.getTag();
            // A sixth pick is refused with a toast while un-picking is always allowed; with five
            // picked, tapping a picked number drops the count to four.
            if (!number.isPicked() && picked().size() >= RED_PICKS) {
                ToastUtil.show(getContext(), "最多选择" + RED_PICKS + "个红球");
                return;
            }
            number.setPicked(!number.isPicked());
            showNumbers();
        }
    }

    /**
     * Shows the numbers as cells tagged with their entry; picked ones are filled with pickedColor.
     */
    static void fillNumbers(GridLayout grid, List<LotteryGuessChooseEnter> numbers, int pickedColor, View.OnClickListener listener) {
        // Rebuilds every cell on each call, so the cells always match the entries' picked flags.
        grid.removeAllViews();
        // 36 dp in pixels: at density 2.0 each cell is 72 px square; the 4 px margins below are
        // not scaled.
        int size = (int) (36 * grid.getResources().getDisplayMetrics().density);
        for (LotteryGuessChooseEnter number : numbers) {
            TextView cell = new TextView(grid.getContext());
            cell.setText(String.format(Locale.CHINA, "%02d", number.getNumber()));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(number.isPicked() ? Color.WHITE : pickedColor);
            cell.setBackgroundColor(number.isPicked() ? pickedColor : Color.parseColor("#EEEEEE"));
            // The owning page's onClick tells cells from its buttons by this tag and changes the
            // entry it holds.
            cell.setTag(number);
            cell.setOnClickListener(listener);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(4, 4, 4, 4);
            grid.addView(cell, params);
        }
    }

    public interface RedNumberListener {
        void onNext(boolean back, List<LotteryGuessChooseEnter> redList);
    }

    public interface RedNumberNavListener {
        void onBack(boolean back);
    }
}

/*
 * Lets the user pick exactly one blue number after the red step, then hands the guess on. The
 * sixteen entries are built once in the constructor and outlive view rebuilds; each tap redraws
 * the grid through ChooseNumberkRedFragment.fillNumbers, with the entries as cell tags. The red
 * picks are read from the arguments on create and again each time the page is shown. Submit passes
 * them, with the blue number, to LotteryDrawFragment.saveGuess before telling the activity.
 */
package c.l.e.lottery.fragment;

import android.graphics.Color;
import android.os.Bundle;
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

import app.reward.ToastUtil;

/**
 * Step 2 of the number guess: shows the red picks (argument "redList") and picks one blue number
 * 1..16; submitting stores the guess and its local draw.
 */
public class ChooseNumberkBlueFragment extends BaseFragment implements View.OnClickListener {
    private static final int BLUE_COLOR = Color.parseColor("#1E88E5");

    /**
     * Entries 1..16 in order; their picked flags are the only selection state and stay across view
     * recreation.
     */
    private final List<LotteryGuessChooseEnter> numbers = new ArrayList<>();
    private GridLayout numberGrid;
    private TextView redText;

    public ChooseNumberkBlueFragment() {
        for (int i = 1; i <= 16; i++) {
            numbers.add(new LotteryGuessChooseEnter(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_blue, container, false);
        numberGrid = rootView.findViewById(R.id.grid_blue_numbers);
        redText = rootView.findViewById(R.id.tv_red_picked);
        rootView.findViewById(R.id.btn_guess_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_blue_submit).setOnClickListener(this);
        showRedList();
        showNumbers();
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "p_lottery_guess_blue";
    }

    /**
     * Clears the blue pick. The host sets the new "redList" after this call, so the red picks are
     * shown again when the page is shown (onHiddenChanged).
     */
    public void refresh() {
        for (LotteryGuessChooseEnter number : numbers) {
            number.setPicked(false);
        }
        // Redraws only when the view exists; otherwise onCreateView draws the cleared state later.
        showNumbers();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showRedList();
        }
    }

    private List<LotteryGuessChooseEnter> redList() {
        // An empty list is returned when there are no arguments or nothing of type List under
        // "redList", so the red text and the saved guess then show no reds.
        if (getArguments() != null && getArguments().getSerializable("redList") instanceof List) {
            return (List<LotteryGuessChooseEnter>) getArguments().getSerializable("redList");
        }
        return new ArrayList<>();
    }

    private void showRedList() {
        // Guards calls made before onCreateView has found the view.
        if (redText == null) return;
        redText.setText("红球：" + LotteryDrawFragment.joinNumbers(LotteryDrawFragment.numbersOf(redList())));
    }

    private void showNumbers() {
        if (numberGrid == null) return;
        ChooseNumberkRedFragment.fillNumbers(numberGrid, numbers, BLUE_COLOR, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_guess_back) {
            if (getActivity() instanceof BlueNumberNavListener) {
                ((BlueNumberNavListener) getActivity()).onBack(true);
            }
        } else if (v.getId() == R.id.btn_blue_submit) {
            // Keeps the last picked entry; the tap handler below leaves at most one picked.
            LotteryGuessChooseEnter blue = null;
            for (LotteryGuessChooseEnter number : numbers) {
                if (number.isPicked()) blue = number;
            }
            if (blue == null) {
                ToastUtil.show(getContext(), "请选择1个蓝球");
                return;
            }
            // The guess is stored before the activity is told, so a draw page loading afterwards
            // reads the new guess.
            LotteryDrawFragment.saveGuess(getContext(), redList(), blue.getNumber());
            if (getActivity() instanceof BlueNumberListener) {
                ((BlueNumberListener) getActivity()).onSubmit(true);
            }
        } else if (v.getTag() instanceof LotteryGuessChooseEnter) {
            LotteryGuessChooseEnter picked = (LotteryGuessChooseEnter) v.getTag();
            // Compares by identity: the tapped entry becomes the only pick, so tapping another
            // number moves the pick and tapping the picked one keeps it.
            for (LotteryGuessChooseEnter number : numbers) {
                number.setPicked(number == picked);
            }
            showNumbers();
        }
    }

    public interface BlueNumberListener {
        void onSubmit(boolean back);
    }

    public interface BlueNumberNavListener {
        void onBack(boolean back);
    }
}

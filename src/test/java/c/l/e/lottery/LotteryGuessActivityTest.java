/*
 * Tests the lottery guess flow, where one activity switches between three fragments (red picks,
 * blue pick, draw result) by hiding and showing them. Each later round reuses the same fragment
 * instances. Switches are posted, so every helper runs pending work before it looks at the result.
 * The second test checks that a switch requested just before the activity stops still appears
 * after it starts again.
 */
package c.l.e.lottery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import c.l.e.AppTestBase;
import c.l.e.R;
import c.l.e.lottery.fragment.ChooseNumberkBlueFragment;
import c.l.e.lottery.fragment.ChooseNumberkRedFragment;
import c.l.e.lottery.fragment.LotteryDrawFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LotteryGuessActivityTest extends AppTestBase {

    @Test
    public void redPicksThenBlueThenDrawThenPickAgain() {
        LotteryGuessActivity activity = Robolectric.buildActivity(LotteryGuessActivity.class).setup().get();
        Fragment red = shown(activity, ChooseNumberkRedFragment.class);

        tap(red, R.id.btn_red_next);
        // Next with no red picks only toasts, because five red balls are required.
        assertEquals("请选择5个红球", latestToast());
        // Grid cell i holds number i+1, so cells 1, 3, 5, 7 and 9 are 02 to 10; the sixth pick,
        // cell 11, is refused with a toast.
        pickCells(red, R.id.grid_red_numbers, 1, 3, 5, 7, 9, 11);
        assertEquals("最多选择5个红球", latestToast());
        assertEquals("已选 5/5", text(red, R.id.tv_red_count));
        tap(red, R.id.btn_red_next);

        Fragment blue = shown(activity, ChooseNumberkBlueFragment.class);
        assertEquals("红球：02 04 06 08 10", text(blue, R.id.tv_red_picked));
        // Blue cell 15 is number 16, which the draw page shows after the "+".
        pickCells(blue, R.id.grid_blue_numbers, 15);
        tap(blue, R.id.btn_blue_submit);

        Fragment draw = shown(activity, LotteryDrawFragment.class);
        assertEquals("我的号码：02 04 06 08 10 + 16", text(draw, R.id.tv_draw_guess));
        assertTrue(text(draw, R.id.tv_draw_result).startsWith("命中红球"));

        tap(draw, R.id.btn_choose_again);
        // Choosing again brings back the same red fragment instance, with its picks cleared to
        // 0/5.
        assertEquals(red, shown(activity, ChooseNumberkRedFragment.class));
        assertEquals("已选 0/5", text(red, R.id.tv_red_count));
        pickCells(red, R.id.grid_red_numbers, 0, 1, 2, 3, 4);
        tap(red, R.id.btn_red_next);
        assertEquals(blue, shown(activity, ChooseNumberkBlueFragment.class));
        assertEquals("红球：01 02 03 04 05", text(blue, R.id.tv_red_picked));
        // Back from the blue page returns to the draw fragment, not to red.
        tap(blue, R.id.btn_guess_back);
        assertEquals(draw, shown(activity, LotteryDrawFragment.class));
        // Three fragments in all prove that each switch reuses them instead of adding new ones.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aSwitchTappedJustBeforeLeavingShowsOnReturn() {
        ActivityController<LotteryGuessActivity> controller = Robolectric.buildActivity(LotteryGuessActivity.class).setup();
        LotteryGuessActivity activity = controller.get();
        Fragment red = shown(activity, ChooseNumberkRedFragment.class);
        // Submit and choose-again are called just before pausing, so state is saved while the
        // switch is still pending.
        activity.onSubmit(true);
        shown(activity, LotteryDrawFragment.class);
        activity.onChooseNum(true);
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Pending work runs while the activity is stopped; after resume the red fragment must be
        // the one shown.
        runFor(0);
        controller.start().resume();
        assertEquals(red, shown(activity, ChooseNumberkRedFragment.class));
    }

    /** Lets the posted switch run; the fragment of that class is the only one shown. */
    private static Fragment shown(FragmentActivity activity, Class<?> type) {
        runFor(0);
        List<Fragment> visible = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                visible.add(f);
            }
        }
        // Exactly one fragment may be visible; a second visible one means a switch missed a hide.
        assertEquals(1, visible.size());
        assertTrue(type.isInstance(visible.get(0)));
        return visible.get(0);
    }

    private static void pickCells(Fragment fragment, int gridId, int... indexes) {
        // The indexes are child positions in the grid, clicked in order, so the pick limit applies
        // as it would to a user.
        for (int i : indexes) {
            ((ViewGroup) fragment.getView().findViewById(gridId)).getChildAt(i).performClick();
        }
        // Run posted work so that toasts and counters are current before the caller asserts.
        runFor(0);
    }

    private static void tap(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        runFor(0);
    }

    /**
     * Looks up the id inside the fragment's own view rather than the activity's.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}

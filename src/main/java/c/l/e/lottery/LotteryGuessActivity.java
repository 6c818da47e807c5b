/*
 * Runs a lottery guessing flow in one container, switching between a red-number chooser, a
 * blue-number chooser and a draw fragment. The lucky_guess_status extra picks the first screen,
 * and each fragment callback asks addFragment for the next one. addFragment queues every switch on
 * a main-looper handler, reuses fragments tagged by class name, merges arguments, hides the rest
 * and commits.
 */
package c.l.e.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import c.l.e.R;
import c.l.e.base.AppBoxBaseActivity;
import c.l.e.fragment.BaseFragment;
import c.l.e.lottery.entry.LotteryGuessChooseEnter;
import c.l.e.lottery.fragment.ChooseNumberkBlueFragment;
import c.l.e.lottery.fragment.ChooseNumberkRedFragment;
import c.l.e.lottery.fragment.LotteryDrawFragment;

import java.io.Serializable;
import java.util.List;

import app.reward.Logger;

public class LotteryGuessActivity extends AppBoxBaseActivity implements ChooseNumberkBlueFragment.BlueNumberListener, ChooseNumberkBlueFragment.BlueNumberNavListener, ChooseNumberkRedFragment.RedNumberListener, ChooseNumberkRedFragment.RedNumberNavListener, LotteryDrawFragment.DrawListener, LotteryDrawFragment.DrawNavListener, LotteryDrawFragment.DrawResultListener {
    /**
     * Every fragment switch is queued here and runs after the calling callback returns; onDestroy
     * clears whatever is still queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int guessStatus;
    private String logTag = "LotteryGuessActivity";

    public static void startLotteryGuessActivity(Context context, int status) {
        Intent intent = new Intent(context,
                LotteryGuessActivity.class);
        intent.putExtra("lucky_guess_status", status);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "p_lottery_scratch_draw";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_guess);
        guessStatus = getIntent().getIntExtra("lucky_guess_status", 0);
        // A status of 0 opens the red-number chooser, and so does a missing extra, because the
        // read defaults to 0; any other value, such as 1, opens the draw fragment.
        if (guessStatus == 0) {
            addFragment(getSupportFragmentManager(), ChooseNumberkRedFragment.class, R.id.fragment_container, new Bundle());
        } else {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());
        }
    }

    /**
     * Shows the fragment of the given class in layoutId and creates it only when no fragment
     * carries its tag. The work is posted, not run at once, so consecutive calls commit as
     * separate transactions in call order.
     */
    public void addFragment(final FragmentManager fragmentManager, final Class<? extends BaseFragment> fragmentClass,
                             final int layoutId, final Bundle args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The class name is the tag, so a later call for the same class finds and reuses
                // the fragment instead of adding a second one.
                String fragmentTag = fragmentClass.getName();
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (fragment == null) {
                    try {
                        // newInstance needs a public no-argument constructor; on failure the error
                        // is logged, fragment stays null and nothing is committed.
                        fragment = fragmentClass.newInstance();
                        ft.add(layoutId,fragment,fragmentTag);
                    } catch (Exception e) {
                        Logger.log(logTag, e.getMessage());
                    }
                } else {
                    // A hidden fragment is refreshed and shown. A visible one is left as it is but
                    // still gets the new arguments. One the manager knows but has not added is
                    // added again.
                    if (fragment.isAdded()) {
                        if (fragment.isHidden()) {
                            if (fragment instanceof LotteryDrawFragment) {
                                LotteryDrawFragment drawFragment = ((LotteryDrawFragment) fragment);
                                // The draw fragment reloads only while its loaded flag is false,
                                // but both choosers refresh each time they are shown again.
                                if (!drawFragment.loaded) {
                                    drawFragment.loadData();
                                }
                            }
                            if (fragment instanceof ChooseNumberkRedFragment) {
                                ChooseNumberkRedFragment redFragment = ((ChooseNumberkRedFragment) fragment);
                                redFragment.refresh();
                            }
                            if (fragment instanceof ChooseNumberkBlueFragment) {
                                ChooseNumberkBlueFragment blueFragment = ((ChooseNumberkBlueFragment) fragment);
                                blueFragment.refresh();
                            }
                            ft.show(fragment);
                        }
                    } else {
                        ft.add(layoutId,fragment,fragmentTag);
                    }
                }
                if (fragment != null) {
                    // The caller's own bundle gains isStart = true before it is handed to the
                    // fragment.
                    args.putBoolean("isStart", true);
                    // An added fragment's arguments are updated in place: once its state is saved
                    // they can no longer be replaced.
                    if (fragment.getArguments() == null) {
                        fragment.setArguments(args);
                    } else {
                        fragment.getArguments().putAll(args);
                    }
                    hideOtherFragments(fragmentManager, ft, fragment);
                    // Allowing state loss lets a switch that runs after the state was saved commit
                    // instead of throwing, but this change may then not be restored.
                    ft.commitAllowingStateLoss();
                }
            }
        });
    }

    private void hideOtherFragments(FragmentManager fragmentManager, FragmentTransaction ft, Fragment fragment) {
        List<Fragment> allFragments = fragmentManager.getFragments();
        for (Fragment f : allFragments) {
            if (f != fragment && !f.isHidden()) {
                ft.hide(f);
            }
        }
    }

    @Override
    public void onNext(boolean back, List<LotteryGuessChooseEnter> redList) {
        if (redList == null) {
            return;
        }
        if (back && redList.size() == ChooseNumberkRedFragment.RED_PICKS) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("redList", (Serializable) redList);
            addFragment(getSupportFragmentManager(), ChooseNumberkBlueFragment.class, R.id.fragment_container, bundle);
        }
    }

    @Override
    public void onSubmit(boolean back) {
        if (back) {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());
        }
    }

    @Override
    public void onChooseNum(boolean back) {
        if (back) {
            Log.d("chenpu", "onChooseNum: ");
            addFragment(getSupportFragmentManager(), ChooseNumberkRedFragment.class, R.id.fragment_container, new Bundle());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping every queued switch keeps a transaction from running against the destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBack(boolean back) {
        if (back) {
            addFragment(getSupportFragmentManager(), LotteryDrawFragment.class, R.id.fragment_container, new Bundle());
        }
    }
}

package c.l.e.home;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import c.l.e.lottery.LotteryScratchActivity;

/**
 * Entry of the scratch cards: opens the next card, which the server deals. Not a screen.
 */
public class CardMainActivity {

    private CardMainActivity() {
    }

    public static void startCardMainActivity(Context context) {
        Context starter = context;
        if (!(context instanceof Activity)) {
            // A start from outside an Activity needs its own task.
            starter = new ContextWrapper(context) {
                @Override
                public void startActivity(Intent intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    super.startActivity(intent);
                }
            };
        }
        LotteryScratchActivity.startLotteryActivity(starter, null, 0, null);
    }
}

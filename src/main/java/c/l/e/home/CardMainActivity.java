package c.l.e.home;

import android.content.Context;

import c.l.e.lottery.LotteryScratchActivity;

/**
 * Entry of the scratch cards: opens the next card, which the server deals. Not a screen.
 */
public class CardMainActivity {

    private CardMainActivity() {
    }

    public static void startCardMainActivity(Context context) {
        LotteryScratchActivity.startLotteryActivity(context, null, 0, null);
    }
}

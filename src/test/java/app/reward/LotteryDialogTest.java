/*
 * Plays the cash-out chance lottery end to end. openDraw sets up a logged-in level-12 account with
 * a given cash balance on the fake backend, opens the personal page and taps its chance row to get
 * a LotteryDialog. spin presses the wheel, waits for the draw request and the spin, and returns
 * once a result dialog has replaced the wheel. Tests pick the winning cell with luckyDrawResult,
 * then check the result dialog, follow-up requests, the cash-out form started for result, and the
 * toasts for failures, timeouts and balances too small for the prize.
 */
package app.reward;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import c.l.e.AppTestBase;
import c.l.e.R;
import c.l.e.WeChatCashoutActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LotteryDialogTest extends AppTestBase {

    /**
     * Kept from openDraw so later steps can tap the chance row again and read which activity the
     * page started.
     */
    private Activity page;

    /** Opens the personal page with chance 1 open and taps its draw button. */
    private Dialog openDraw(double cash) throws Exception {
        loadNavigation();
        server.loginStatus = 1;
        server.level = 12;
        server.cash = cash;
        UserInfoManager.getInstance().refreshAccountInfo();
        // Waiting until the cash matches makes sure the page opened next sees the new balance
        // rather than an old one.
        waitUntil(() -> UserInfoManager.getInstance().getCash() == cash);
        page = openPersonalPage();
        page.findViewById(R.id.btn_cashing_chance_item).performClick();
        Dialog draw = latestDialog();
        assertTrue(draw instanceof LotteryDialog);
        return draw;
    }

    /** Taps the wheel's centre and lets it spin to the server's cell. */
    private void spin(Dialog draw) {
        find(draw.getWindow().getDecorView(), "抽奖").performClick();
        // The draw request must name index 1, the chance that openDraw opened.
        assertEquals(1, awaitRequest("/cg_lucky_draw/lucky_draw").json().get("index").getAsInt());
        waitUntil(() -> !events("b_go_draw_success").isEmpty());
        // The 6000 ms cover the wheel's spin; the wait then ends once a dialog other than the
        // wheel is the latest one.
        runFor(6000);
        waitUntil(() -> latestDialog() != draw);
        assertFalse(draw.isShowing());
    }

    /**
     * Depth-first search, children in index order, for the first TextView whose text equals the
     * given string exactly. It returns null when nothing matches, and the callers' performClick
     * would then throw.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void coinCellRefreshesTheLevelAndShowsTheReward() throws Exception {
        // Cell 2 of the wheel pays 2000 coins. The reward dialog names the prize and the next
        // target level, and the coins are then reported to the server.
        server.luckyDrawResult = 2;
        Dialog draw = openDraw(0);
        assertTrue(texts(draw).containsAll(java.util.Arrays.asList(
                "0.3元\n现金红包", "2000\n金币", "10元\n现金红包", "0.8元\n现金红包")));
        spin(draw);
        Dialog reward = latestDialog();
        assertEquals("获得金币 2000", text(reward, R.id.withdraw_money_title1));
        assertEquals("继续闯关至第 20 关", text(reward, R.id.withdraw_money_title2));
        awaitRequest("/activity/game_activity_user_stat");
        assertEquals(2000, server.coins);
    }

    @Test
    public void cashCellConfirmedOpensTheWeChatForm() throws Exception {
        // With a cash balance of 1 and the default draw result, the result dialog offers a 1元
        // withdrawal.
        Dialog draw = openDraw(1);
        spin(draw);
        Dialog withdraw = latestDialog();
        assertEquals("恭喜获得提现机会，可提现 1元", text(withdraw, R.id.withdraw_money_title));
        // Confirming posts a red-envelope request of type cg_tx, closes the dialog and starts the
        // form for result. The form gets a CashoutItem with type cg_tx, chance index 1 and amount
        // 1.
        withdraw.findViewById(R.id.confirm).performClick();
        assertEquals("cg_tx", awaitRequest("/user/red_envelope").json().get("tx_type").getAsString());
        waitUntil(() -> !withdraw.isShowing());
        CashoutItem item = (CashoutItem) shadowOf(page).getNextStartedActivityForResult().intent.getSerializableExtra("item");
        assertEquals("cg_tx", item.txType());
        assertEquals(1, item.cgTxIndex());
        assertEquals(1f, item.amount(), 0);
    }

    @Test
    public void cashCellLaterCashesOutFromTheChanceRow() throws Exception {
        Dialog draw = openDraw(0.3);
        spin(draw);
        int before = server.requests().size();
        // Choosing later makes the page ask the server again and relabel the chance row for
        // cashing out. Tapping the row then starts WeChatCashoutActivity for result, with request
        // code 77 and the 0.3 balance as the amount.
        latestDialog().findViewById(R.id.cancel).performClick();
        waitUntil(() -> server.requests().size() > before && "立即提现".equals(
                ((TextView) page.findViewById(R.id.btn_cashing_chance_item)).getText().toString()));
        page.findViewById(R.id.btn_cashing_chance_item).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult form = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WeChatCashoutActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(77, form.requestCode);
        assertEquals(0.3f, ((CashoutItem) form.intent.getSerializableExtra("item")).amount(), 0);
    }

    @Test
    public void failedDrawToastsAndCloses() throws Exception {
        // Both failure replies set up here, with codes 0 and 1, end the same way: a failure toast
        // and the wheel closed.
        server.failWith("/cg_lucky_draw/lucky_draw", 0, "暂无抽奖机会");
        Dialog draw = openDraw(0);
        find(draw.getWindow().getDecorView(), "抽奖").performClick();
        waitUntil(() -> "抽奖失败".equals(latestToast()));
        assertFalse(draw.isShowing());

        ShadowToast.reset();
        server.failWith("/cg_lucky_draw/lucky_draw", 1, "");
        Dialog again = openDraw(0);
        find(again.getWindow().getDecorView(), "抽奖").performClick();
        waitUntil(() -> "抽奖失败".equals(latestToast()));
        assertFalse(again.isShowing());
    }

    @Test
    public void closingWithoutADrawRefreshesThePageAndStopsTheTimer() throws Exception {
        Dialog draw = openDraw(0);
        // The countdown is read after 1.5 s. Cancelling without a draw must request withdraw_info
        // again and freeze the countdown, so the text is unchanged 3 s later.
        runFor(1500);
        String left = text(draw, R.id.lucky_count_down);
        int before = requestCount("/platform/withdraw_info");
        draw.cancel();
        waitUntil(() -> requestCount("/platform/withdraw_info") > before);
        runFor(3000);
        assertEquals(left, text(draw, R.id.lucky_count_down));
    }

    @Test
    public void cashBeyondTheBalanceOnlyToastsInTheDialogAndTheChanceRow() throws Exception {
        // Cell 4 asks for more than the 0.3 balance. Confirming only shows a toast and keeps the
        // dialog open. After cancelling, the chance row also only shows a toast, starts no form
        // and sends no red-envelope request.
        server.luckyDrawResult = 4;
        Dialog draw = openDraw(0.3);
        spin(draw);
        Dialog withdraw = latestDialog();
        withdraw.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "余额不足，暂不能提现".equals(latestToast()));
        assertTrue(withdraw.isShowing());
        int before = server.requests().size();
        withdraw.findViewById(R.id.cancel).performClick();
        waitUntil(() -> server.requests().size() > before && "立即提现".equals(
                ((TextView) page.findViewById(R.id.btn_cashing_chance_item)).getText().toString()));
        ShadowToast.reset();
        page.findViewById(R.id.btn_cashing_chance_item).performClick();
        waitUntil(() -> "余额不足，暂不能提现".equals(latestToast()));
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        settle();
        assertNull(server.last("/user/red_envelope"));
    }

    @Test
    public void timeUpDisablesTheDraw() throws Exception {
        // The 3 s chance window has run out after 4 s, so pressing the draw text sends no draw
        // request.
        server.chanceWindowSeconds = 3;
        Dialog draw = openDraw(0);
        runFor(4000);
        find(draw.getWindow().getDecorView(), "抽奖").performClick();
        settle();
        assertNull(server.last("/cg_lucky_draw/lucky_draw"));
    }
}

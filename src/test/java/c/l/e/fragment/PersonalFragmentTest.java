/*
 * Robolectric tests drive the personal page through the test server's fields, such as login state,
 * coins, cash, level, login days and countdowns. Each test then checks what the page shows, which
 * requests it sends, and which dialogs, toasts or screens follow. Server values are set before the
 * page opens so that its first load already sees them. The condition grid and the cash-out dialogs
 * share the selection held in SelectionHolder, so assertions read its selected index. Cash-out
 * takes one of three paths: a newcomer red_envelope request, a WeChat form started for a result,
 * or a refusal with a countdown.
 */
package c.l.e.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.reward.CashoutItem;
import app.reward.SelectionHolder;
import app.reward.UserInfoManager;
import c.l.e.AppTestBase;
import c.l.e.PersonalInfoActivity;
import c.l.e.PersonalSettingsActivity;
import c.l.e.R;
import c.l.e.WeChatCashoutActivity;
import c.l.e.x5Webview.X5WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalFragmentTest extends AppTestBase {

    @Test
    public void showsBalancesConditionsAndChances() {
        // Logged in, so the page fetches the WeChat user and shows no sign-in dialog, as the end
        // of this test checks.
        server.loginStatus = 1;
        server.coins = 2500;
        server.cash = 1.5;
        server.level = 5;
        Activity page = openPersonalPage();
        assertEquals("2500", text(page, R.id.txt_my_coin));
        assertEquals("1.5元", text(page, R.id.txt_my_cash));
        assertEquals(6, ((GridView) page.findViewById(R.id.grid_cashing)).getAdapter().getCount());
        // With no condition picked, the description opens with the newcomer 0.3元 condition.
        assertTrue(text(page, R.id.txt_cashing_info).startsWith("新人专享可提现0.3元"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.item_hand_guide).getVisibility());
        assertTrue(texts(page).contains("还差5关"));
        // At level 5 the chance row is still short of levels, so a click only toasts and opens no
        // dialog.
        page.findViewById(R.id.btn_cashing_chance_item).performClick();
        waitUntil(() -> "闯关数不足，继续加油".equals(latestToast()));
        awaitRequest("/user/get_wx_user");
        assertNull(latestDialog());
    }

    @Test
    public void pickingAConditionShowsItsDescription() {
        server.loginStatus = 1;
        Activity page = openPersonalPage();
        GridView grid = page.findViewById(R.id.grid_cashing);
        // A click with a null view at position and id 1 selects the second condition, and
        // SelectionHolder records index 1.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, SelectionHolder.getSelectedIndex());
        assertTrue(text(page, R.id.txt_cashing_info).startsWith("连续登录3天可提现1元\n"));
        // Picking position 4 hides the info line entirely (GONE) rather than leaving it empty.
        grid.performItemClick(null, 4, 4);
        assertEquals(View.GONE, page.findViewById(R.id.txt_cashing_info).getVisibility());
    }

    @Test
    public void loggedOutUserIsAskedToSignInWithWeChat() throws Exception {
        // loginStatus is not set here, and the page treats the user as logged out and shows the
        // WeChat sign-in dialog.
        server.coins = 2500;
        Activity page = openPersonalPage();
        Dialog login = latestDialog();
        assertTrue(login.isShowing());
        assertNotNull(login.findViewById(R.id.btn_wx_login));
        // settle lets pending work finish, so the missing get_wx_user request proves a logged-out
        // page never asks for it.
        settle();
        assertNull(server.last("/user/get_wx_user"));
        login.dismiss();
        page.findViewById(R.id.btn_cashing).performClick();
        // Cash-out while logged out opens a fresh dialog instead of reusing the sign-in dialog
        // that was dismissed.
        assertTrue(latestDialog() != login && latestDialog().isShowing());
        latestDialog().dismiss();
        // Coin conversion also stops at sign-in and sends no red_envelope request.
        page.findViewById(R.id.btn_coin_to_cash).performClick();
        assertNotNull(latestDialog().findViewById(R.id.btn_wx_login));
        settle();
        assertNull(server.last("/user/red_envelope"));
    }

    @Test
    public void newcomerCashOutShowsFirstSuccessThenTheGuide() {
        server.loginStatus = 1;
        server.level = 3;
        server.cash = 0.3;
        Activity page = openPersonalPage();
        page.findViewById(R.id.btn_cashing).performClick();
        // Level 3 with 0.3元 cash meets the newcomer condition, so the request carries tx_type
        // newcomer_withdraw.
        assertEquals("newcomer_withdraw", awaitRequest("/user/red_envelope").json().get("tx_type").getAsString());
        waitUntil(() -> latestDialog() != null);
        Dialog success = latestDialog();
        assertEquals("成功提现0.3元", ((TextView) success.findViewById(R.id.tv_title)).getText().toString());
        // 0.3元 minus the 0.3元 withdrawn shows as "0.0元", and the server keeps one withdrawal
        // record.
        assertEquals("0.0元", text(page, R.id.txt_my_cash));
        assertEquals(1, server.records.size());
        // The success dialog's button moves the selection to the continuous-login condition (index
        // 1) and shows its level guide.
        success.findViewById(R.id.btn_tixian).performClick();
        waitUntil(() -> SelectionHolder.getSelectedIndex() == 1);
        assertEquals("再闯7关，获得提现机会", ((TextView) latestDialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, events("b_newer_cashing_success").size());
    }

    @Test
    public void otherConditionsCashOutThroughTheWeChatForm() {
        server.loginStatus = 1;
        server.level = 3;
        server.loginDays = 3;
        server.cash = 1;
        Activity page = openPersonalPage();
        page.findViewById(R.id.btn_cashing).performClick();
        // The form is started for a result from the fragment, so the page learns when the user
        // finishes it.
        org.robolectric.shadows.ShadowActivity.IntentForResult form = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WeChatCashoutActivity.class.getName(), form.intent.getComponent().getClassName());
        CashoutItem item = (CashoutItem) form.intent.getSerializableExtra("item");
        assertEquals("continuous_login", item.txType());
        assertEquals(1f, item.amount(), 0);
        // The support FragmentActivity packs the fragment's index into the upper 16 bits of the
        // request code, so only the low 16 bits hold the fragment's own code 2.
        assertEquals(2, form.requestCode & 0xffff);
        int before = requestCount("/platform/withdraw_info");
        // A result with code 1 makes the page re-request withdraw_info, measured against the count
        // taken just before.
        shadowOf(page).receiveResult(form.intent, 1, null);
        waitUntil(() -> requestCount("/platform/withdraw_info") > before);
        assertNull(latestDialog());
    }

    @Test
    public void refusedConditionToastsAndShowsTheCountdown() throws Exception {
        server.loginStatus = 1;
        server.cash = 0.3;
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds; the dialog shows only hours and
        // minutes, "1小时2分钟".
        server.conditionCountdown = 3725;
        // The shared UserInfoManager is refreshed first, so the page opens with 0.3元 cash already
        // cached.
        UserInfoManager.getInstance().refreshAccountInfo();
        waitUntil(() -> UserInfoManager.getInstance().getCash() == 0.3);
        Activity page = openPersonalPage();
        page.findViewById(R.id.btn_cashing).performClick();
        // The refusal toasts and opens the countdown dialog; no red_envelope request is sent.
        waitUntil(() -> "再闯2关即可提现".equals(latestToast()));
        Dialog countdown = latestDialog();
        assertEquals("0.3元提现说明：闯过3关即可提现", ((TextView) countdown.findViewById(R.id.money_tips)).getText().toString());
        assertEquals("1小时2分钟", ((TextView) countdown.findViewById(R.id.count_down_time)).getText().toString());
        settle();
        assertNull(server.last("/user/red_envelope"));
    }

    @Test
    public void coinsTurnIntoCashFromAThousandUp() {
        server.loginStatus = 1;
        server.coins = 2500;
        Activity page = openPersonalPage();
        page.findViewById(R.id.btn_coin_to_cash).performClick();
        Dialog confirm = latestDialog();
        // Only whole thousands of coins convert, at 0.01元 per 1000: 2500 coins spend 2000 for
        // 0.02元 and leave 500.
        assertEquals("可兑换0.02元现金", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        assertEquals("将消耗2000金币", ((TextView) confirm.findViewById(R.id.sub_title)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        waitUntil(() -> text(page, R.id.txt_my_coin).equals("500"));
        assertEquals("0.02元", text(page, R.id.txt_my_cash));
        page.findViewById(R.id.btn_coin_to_cash).performClick();
        // 500 coins is below 1000, so the second tap only toasts and the conversion request count
        // stays at one.
        waitUntil(() -> "小于1000金币不能兑换".equals(latestToast()));
        assertEquals(1, requestCount("coin_balance_to_cash"));
    }

    @Test
    public void settingsShowTheWeChatUserAndOpenCustomerService() throws Exception {
        server.loginStatus = 1;
        Activity page = openPersonalPage();
        awaitRequest("/user/get_wx_user");
        // Wait until the WeChat user reply is stored as uid 10001, because the settings screen
        // shows that value.
        waitUntil(() -> "10001".equals(UserInfoManager.getInstance().uid));
        page.findViewById(R.id.btn_personal_setting).performClick();
        Activity settings = follow(page);
        assertTrue(settings instanceof PersonalSettingsActivity);
        assertEquals("微信用户", text(settings, R.id.txt_user_nick_name));
        assertEquals("10001", text(settings, R.id.txt_user_id));
        settings.findViewById(R.id.item_customer_service).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(1, events("b_click_customer_service").size());
    }

    @Test
    public void chanceRowGoesWhenItsCountdownEnds() {
        server.loginStatus = 1;
        server.level = 12;
        // The chance row gets a three-second window; after 5 s of run time its countdown has ended
        // and the row is removed.
        server.chanceWindowSeconds = 3;
        Activity page = openPersonalPage();
        android.view.ViewGroup rows = page.findViewById(R.id.list_cashing_chance);
        assertEquals(1, rows.getChildCount());
        runFor(5000);
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void recreatedPageHoldsOnePersonalFragment() {
        server.loginStatus = 1;
        org.robolectric.android.controller.ActivityController<PersonalInfoActivity> page =
                Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        // Recreation restores the saved fragment, and the page must not add a second
        // PersonalFragment beside it; the count is checked again after 1 s more of work.
        page.recreate();
        waitUntil(() -> page.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonalFragment).count() == 1);
        runFor(1000);
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PersonalFragment).count());
    }
}

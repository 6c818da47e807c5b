/*
 * Tests the WeChat cash-out form, opened with a CashoutItem. fill() enters a name and an ID
 * number, then presses confirm. On success the form must send the item's fields to
 * /user/red_envelope, open the records screen with result 1, and finish. An empty field must send
 * nothing, and a server refusal must finish with result 0 and start nothing.
 */
package c.l.e;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.reward.CashoutItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeChatCashoutActivityTest extends AppTestBase {

    private Activity form() {
        // The values 1f, 2 and continuous_login reappear as the 1.0 amount label and as the
        // request's dlevel and tx_type.
        Intent intent = new Intent(GameApplication.getApplication(), WeChatCashoutActivity.class)
                .putExtra("item", new CashoutItem(1f, 2, "continuous_login"));
        return Robolectric.buildActivity(WeChatCashoutActivity.class, intent).setup().get();
    }

    private static void fill(Activity form, String name, String id) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_id_card)).setText(id);
        form.findViewById(R.id.btn_cashing_confirm).performClick();
    }

    @Test
    public void namedCashOutOpensTheRecords() throws Exception {
        // Login status, level, login days and cash are set so that the server accepts the
        // cash-out. The server then lowers its cash from 1 to 0, which the last assertion checks.
        server.loginStatus = 1;
        server.level = 3;
        server.loginDays = 3;
        server.cash = 1;
        Activity form = form();
        assertEquals("提现金额：1.0元", ((TextView) form.findViewById(R.id.cashing_item_amount)).getText().toString());
        fill(form, "张三", "110101199001011234");
        JsonObject sent = awaitRequest("/user/red_envelope").json();
        assertEquals("continuous_login", sent.get("tx_type").getAsString());
        assertEquals(2, sent.get("dlevel").getAsInt());
        assertEquals("张三", sent.get("real_name").getAsString());
        assertTrue(follow(form) instanceof CashingRecordActivity);
        // On success the form sets result code 1 before finishing.
        assertEquals(1, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        assertEquals(0.0, server.cash, 0);
    }

    @Test
    public void emptyFieldsAndRefusalsStayOffTheRecords() throws Exception {
        server.loginStatus = 1;
        Activity form = form();
        fill(form, "张三", "");
        waitUntil(() -> "请填写正确的姓名和身份证号码".equals(latestToast()));
        // settle() waits out every in-flight call, so the absent request shows that the empty ID
        // number stopped it.
        settle();
        assertNull(server.last("/user/red_envelope"));
        fill(form, "张三", "110101199001011234");
        waitUntil(form::isFinishing);
        // With the server's default login days the refusal message is shown, yet the form still
        // finishes. The result stays 0 and nothing is started.
        assertEquals("再登录2天即可提现", latestToast());
        assertEquals(0, shadowOf(form).getResultCode());
        assertNull(nextStarted(form));
    }
}

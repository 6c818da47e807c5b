/*
 * Checks that the cash-out records screen fills its reviewing and other lists from the server's
 * records, and keeps its placeholder when there are none. record() appends a CashRecord to the
 * server before the screen requests /platform/cash_record.
 */
package c.l.e;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CashingRecordActivityTest extends AppTestBase {

    private void record(String desc, String money, int status) {
        BackendServer.CashRecord r = new BackendServer.CashRecord();
        r.desc = desc;
        r.money = money;
        r.createTime = "2024-01-02 10:00:00";
        r.status = status;
        server.records.add(r);
    }

    @Test
    public void recordsOpenFromThePersonalPage() throws Exception {
        server.loginStatus = 1;
        // Three records with statuses 1, 2 and 0 are queued before the page opens, so the first
        // records request already sees them.
        record("新人专享提现", "0.3", 1);
        record("连续登录3天提现", "1", 2);
        record("闯关提现", "0.5", 0);
        Activity page = openPersonalPage();
        page.findViewById(R.id.txt_cashing_record).performClick();
        Activity records = follow(page);
        assertTrue(records instanceof CashingRecordActivity);
        awaitRequest("/platform/cash_record");
        // The placeholder hides once the answer is applied. The extra 100 ms lets the lists lay
        // out their rows before children are read.
        waitUntil(() -> records.findViewById(R.id.txt_no_cashing_record).getVisibility() == View.GONE);
        runFor(100);
        RecyclerView reviewing = records.findViewById(R.id.reviewing_cashing_list);
        RecyclerView other = records.findViewById(R.id.other_cashing_list);
        assertEquals(2, reviewing.getAdapter().getItemCount());
        assertEquals(2, other.getAdapter().getItemCount());
        assertTrue(texts(reviewing).containsAll(java.util.Arrays.asList("闯关提现", "0.5 元")));
        // The first row of the other list must carry the failure status text, drawn in the colour
        // #FE0018.
        TextView failed = (TextView) other.getChildAt(0).findViewById(R.id.txt_status_desc);
        assertEquals("提现失败", failed.getText().toString());
        assertEquals(Color.parseColor("#FE0018"), failed.getCurrentTextColor());
    }

    @Test
    public void noRecordsKeepsThePlaceholder() {
        Activity records = Robolectric.buildActivity(CashingRecordActivity.class).setup().get();
        awaitRequest("/platform/cash_record");
        runFor(100);
        assertEquals(View.VISIBLE, records.findViewById(R.id.txt_no_cashing_record).getVisibility());
        // With no records the list never gets an adapter at all, not merely an empty one.
        assertEquals(null, ((RecyclerView) records.findViewById(R.id.reviewing_cashing_list)).getAdapter());
    }
}

/*
 * Checks that preparing the vest package reports to the tracker once per call, and that the ready
 * callback runs on the main looper both times.
 */
package c.l.e.dp;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c.l.e.AppTestBase;

import static org.junit.Assert.assertEquals;

public class DPManagerTest extends AppTestBase {

    @Test
    public void preparingTheVestTellsTheTrackerOnceAndCallsBackOnTheMainLooper() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> reports = new ArrayList<>();
        List<Boolean> readyOnMain = new ArrayList<>();
        DPManager.DPCallback cb = () -> readyOnMain.add(Looper.myLooper() == Looper.getMainLooper());

        // The third argument true leads to the result report, and false to is_installed.
        DPManager.handleAssets("com.perfect.slices", app, true, cb, (event, result) -> reports.add(event + " " + result));
        DPManager.waitIfNeed();
        waitUntil(() -> readyOnMain.size() == 1);
        DPManager.handleAssets("com.perfect.slices", app, false, cb, (event, result) -> reports.add(event + " " + result));
        DPManager.waitIfNeed();
        waitUntil(() -> readyOnMain.size() == 2);
        // The extra time lets any late duplicate report arrive, so the exact list match below
        // would catch it.
        runFor(100);

        assertEquals(Arrays.asList("result 1", "is_installed 1"), reports);
        assertEquals(Arrays.asList(true, true), readyOnMain);
    }
}

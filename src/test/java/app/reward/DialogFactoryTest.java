/*
 * Checks the dialogs built by DialogFactory against a resumed Robolectric activity. Each test
 * builds a dialog, taps one of its buttons by view id, and then asserts what was launched, which
 * callback ran and whether the dialog dismissed itself. The permission and data-error dialogs come
 * back unshown, so they need show() before their views are tapped. The left/right dialog is
 * already showing when it is returned.
 */
package app.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c.l.e.AppTestBase;
import c.l.e.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogFactoryTest extends AppTestBase {

    /**
     * Built with setup(), so the activity has gone through create, start and resume and can host
     * dialogs and start activities.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void permissionDeniedOkOpensTheAppsSettings() {
        Dialog dialog = DialogFactory.showPermissionDeniedDialog(activity, "请开启存储权限");
        dialog.show();
        assertTrue(texts(dialog).contains("请开启存储权限"));
        // Tapping OK must both open the settings screen and dismiss the dialog.
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent settings = nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens for this app's own package, given as a package: URI.
        assertEquals("package:c.l.e", settings.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dataErrorRetriesOnlyWhenOnline() {
        List<String> retries = new ArrayList<>();
        Dialog dialog = DialogFactory.showDataErrorDialogWithNetCheck(activity, "数据请求失败", () -> retries.add("again"));
        dialog.show();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so the same object can be restored before the second
        // click, which brings the device back online.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the retry button has to refuse: it shows the network-error toast,
        // keeps the dialog open and leaves the retry callback uncalled.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        dialog.findViewById(R.id.load_again).performClick();
        runFor(0);
        assertEquals("网络异常，请稍后重试", latestToast());
        assertTrue(dialog.isShowing() && retries.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        dialog.findViewById(R.id.load_again).performClick();
        // Once online, one click runs the callback exactly once and dismisses the dialog.
        assertEquals(Arrays.asList("again"), retries);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void leftRightDialogShowsItselfAndEachButtonCallsBack() {
        List<String> clicks = new ArrayList<>();
        DialogFactory.ButtonClickListener listener = new DialogFactory.ButtonClickListener() {
            @Override
            public void onLeftClick() {
                clicks.add("left");
            }

            @Override
            public void onRightClick() {
                clicks.add("right");
            }
        };
        // There is no show() call here because the factory shows this dialog itself. With these
        // arguments the texts appear in the order title, left label, right label, and the icon
        // view stays gone.
        Dialog left = DialogFactory.showLeftRightButtonDialog(activity, "确定离开吗", null, "离开", "留下", 0, null, listener);
        assertTrue(left.isShowing());
        assertEquals(Arrays.asList("确定离开吗", "离开", "留下"), texts(left));
        assertEquals(View.GONE, left.findViewById(R.id.icon).getVisibility());
        left.findViewById(R.id.btn_left).performClick();
        // A second dialog is needed because tapping the left button dismissed the first one. Each
        // button reports to its own listener method.
        Dialog right = DialogFactory.showLeftRightButtonDialog(activity, "确定离开吗", null, "离开", "留下", 0, null, listener);
        right.findViewById(R.id.btn_right).performClick();
        assertEquals(Arrays.asList("left", "right"), clicks);
        assertFalse(left.isShowing() || right.isShowing());
    }
}

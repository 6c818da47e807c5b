/*
 * Checks how openAvailableStore picks an app store, by faking installed store packages in the
 * package manager. With one store installed, the details intent for c.l.ds is pinned to that
 * store's package. Once a second store is installed no package is set, which leaves the system to
 * choose among the matching stores.
 */
package app.reward;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import c.l.e.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MarketUtilsTest extends AppTestBase {

    @Test
    public void theOnlyInstalledStoreOpensTheDetailsWithSeveralNoneIsChosen() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.xiaomi.market");
        MarketUtils.openAvailableStore();
        Intent one = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=c.l.ds", one.getDataString());
        assertEquals("com.xiaomi.market", one.getPackage());

        install(app, "com.oppo.market");
        MarketUtils.openAvailableStore();
        assertNull(shadowOf(app).getNextStartedActivity().getPackage());
    }

    /**
     * A bare PackageInfo carrying only the package name is enough for the store lookup in these
     * tests.
     */
    private static void install(Application app, String packageName) {
        PackageInfo store = new PackageInfo();
        store.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
    }
}

/*
 * Checks that requestNavigationConfig sends local game version 1.0.0 in its request and hands the
 * parsed config, whose first tab is key_first_page, to the callback. It also checks that the
 * user's info is then fetched from the platform.
 */
package app.reward;

import org.junit.Test;

import c.l.e.AppTestBase;
import c.l.e.entry.NavigationConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NavigationLoaderTest extends AppTestBase {

    @Test
    public void requestDeliversTheConfigAndRefreshesTheAccount() {
        NavigationConfig[] got = new NavigationConfig[1];
        NavigationLoader.requestNavigationConfig(config -> got[0] = config);
        waitUntil(() -> got[0] != null);
        assertEquals("key_first_page", got[0].getData().getData().get(0).getTabKey());
        assertTrue(server.last("get_navigation_conf").path.contains("local_game_version=1.0.0"));
        awaitRequest("/platform/get_user_info");
    }
}

package c.l.e;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import c.l.e.home.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void consentGivenOpensHomeWithTheServersConfig() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog consent = latestDialog();
        consent.findViewById(R.id.dialog_ok).performClick();

        Activity home = follow(welcome);
        assertTrue(home instanceof HomeActivity);
        assertEquals("logo", home.getIntent().getStringExtra("local_click_from"));
        assertNotNull(GameApplication.navigation);
        assertEquals("key_first_page", GameApplication.navigation.getData().getData().get(0).getTabKey());
        assertTrue(welcome.isFinishing());
        assertEquals(1, events("b_click_enter").size());
    }
}

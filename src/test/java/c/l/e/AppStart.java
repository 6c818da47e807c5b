package c.l.e;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import c.l.e.home.HomeActivity;

import static org.junit.Assert.assertTrue;

/**
 * The start: runs the app the way its host (Robolectric) does, against the backend stand-in, and
 * prints each screen it reaches with its visible texts. Run: mvn -B test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        print(welcome.getClass().getSimpleName(), texts(welcome));
        Dialog consent = latestDialog();
        print("consent dialog", texts(consent));
        consent.findViewById(R.id.dialog_ok).performClick();

        Activity home = follow(welcome);
        assertTrue(home instanceof HomeActivity);
        runFor(1000);
        print(home.getClass().getSimpleName(), texts(home));
    }

    private static void print(String screen, java.util.List<String> texts) {
        System.out.println("== " + screen + ": " + texts);
    }
}

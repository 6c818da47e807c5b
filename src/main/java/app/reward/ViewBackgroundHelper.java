package app.reward;

import android.view.View;

public class ViewBackgroundHelper {

    public static void setBackgroundResourceSafe(View view, int i) {
        try {
            view.setBackgroundResource(i);
        } catch (Exception e) {
        }
    }
}

/*
 * Sets a view's background resource, discarding any exception the call throws, including one from
 * a null view.
 */
package app.reward;

import android.view.View;

public class ViewBackgroundHelper {

    public static void setBackgroundResourceSafe(View view, int resId) {
        try {
            view.setBackgroundResource(resId);
        } catch (Exception e) {
        }
    }
}

/*
 * Thin wrappers over Toast.makeText; both return an unshown toast, so callers must call show()
 * themselves on a looper thread.
 */
package app.reward;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast createToast(Context context, String text, int duration) {
        return makeText(context, text, duration);
    }
}

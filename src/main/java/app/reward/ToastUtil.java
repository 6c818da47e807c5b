package app.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread; the toast itself is made on the main looper.
 */
public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(final Context context, final String msg, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}

/*
 * Reads the current display metrics from a context's resources for screen size and dp or sp to
 * pixel conversion, and draws random integers from one generator shared by every call.
 */
package app.reward;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Random;

/**
 * Screen sizes, unit conversions and the red-rain random values.
 */
public class ScreenUtils {
    private static final Random random = new Random();

    /**
     * {width, height} in px.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dp2px(float dp) {
        // Uses the system resources, so no context is needed, and returns the unrounded float.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * 1..max.
     */
    public static int randomAmount(int max) {
        // max must be positive, since nextInt throws IllegalArgumentException otherwise;
        // nextInt(5) gives 0..4, so the result is 1..5.
        return random.nextInt(max) + 1;
    }

    /**
     * 0..n-1.
     */
    public static int randomInt(int n) {
        return random.nextInt(n);
    }
}

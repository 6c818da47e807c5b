/*
 * Shows a modal rules dialog whose only button closes it.
 */
package reward;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The rules dialog of the scratch card.
 */
public class HintUtils {

    public static void showHint(Activity activity) {
        // A dialog needs a live window, so a missing or finishing activity gets no dialog.
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle("玩法说明")
                .setMessage("1. 刮开上方区域，集齐3个中奖图案即可赢得大奖；\n"
                        + "2. 刮开下方区域，可再得一份奖励；\n"
                        + "3. 两个区域都刮开后，奖励自动发放到账户。")
                .setPositiveButton("知道了", null)
                .show();
    }
}

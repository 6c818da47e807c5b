/*
 * Shows three guide dialogs built from layouts: a one-time first-withdrawal success notice, a
 * pass-level guide, and a continuous-login guide placed near a given screen offset. None of them
 * close on an outside touch; each closes through its button, records an analytics event when
 * shown, and calls an optional DismissCallback from its dismiss listener. The first-withdrawal
 * dialog is gated by a boolean in the file_user_data preferences.
 */
package app.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.l.e.R;

import java.util.HashMap;

public class TixianDialogs {
    public static void showFirstTixianSuccess(Context context, DismissCallback callback) {
        // The flag defaults to true, so the dialog keeps showing until a dismissal writes false;
        // if it is never dismissed, it appears again on the next call.
        if (SharedPrefsUtils.getBoolean("file_user_data", "is_first_tixian", true)) {
            Dialog dialog = new Dialog(context, R.style.BaseDialog);
            //渲染界面
            dialog.setContentView(R.layout.layout_guide_tixian_success);
            dialog.setCanceledOnTouchOutside(false);

            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_balance = dialog.findViewById(R.id.tv_balance);
            Button btn_tixian = dialog.findViewById(R.id.btn_tixian);

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_red_dialog_tixian));
            SpannableStringBuilder spannableString = new SpannableStringBuilder("成功提现0.3元");
            // The span covers characters 4 to 6, the amount "0.3", in the red dialog color.
            spannableString.setSpan(colorSpan, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(spannableString);

            btn_tixian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The event fires only when the dialog is actually shown.
            EventTracker.trackEvent("b_newer_guide", null);
            // The listener is attached after show() but still fires on the later dismissal,
            // including a back-key cancel.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                    // The flag is cleared after the callback runs, so a callback that throws
                    // leaves it true.
                    SharedPrefsUtils.putBoolean("file_user_data", "is_first_tixian", false);
                }
            });
        }
    }

    /**
     * Optional hook invoked once a dialog is dismissed; a null callback is skipped.
     */
    public interface DismissCallback {
        public void onDismiss();
    }

    public static void showPassGuide(Context context, String coins, String level, DismissCallback callback) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        //渲染界面
        dialog.setContentView(R.layout.layout_guide_pass);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_reward = dialog.findViewById(R.id.tv_reward);
        TextView tv_balance = dialog.findViewById(R.id.tv_balance);
        Button btn_pass = dialog.findViewById(R.id.btn_pass);

        // coins must parse as an int, otherwise NumberFormatException is thrown before the dialog
        // is shown.
        double cashValue = Integer.parseInt(coins);
        // 100000 coins equal one unit of cash, so "30000" shows as "30000 = 0.30" followed by the
        // coin string.
        tv_reward.setText(coins + " = " + String.format("%.2f" + context.getResources().getString(R.string.coin), cashValue / 100000));

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_red_dialog_tixian));
        String strTitle = "通过第 " + level + " 即可领取";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(strTitle);
        // The title prefix is four characters including the space, so the span colors exactly the
        // level text; level "12" gets span 4 to 6.
        spannableString.setSpan(colorSpan, 4, 4 + level.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_title.setText(spannableString);

        btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        try {
            Window window = dialog.getWindow();
            // A non-focusable window leaves key input to the window behind it; an exception from a
            // missing window is caught and logged.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();

        // Base params built from null arguments, with the level added, are sent with the show
        // event.
        HashMap<String, String> params = EventParams.buildParams(null, null, null, null, null);
        params.put("level", level);
        EventTracker.trackEvent("pass_guide_show_", params);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onDismiss();
                }

            }
        });
    }

    public static void showContinuousLoginGuide(Context context, String title, int selectedIndex, long coinBalance, float cash, DismissCallback callback, int left, int top) {
        Dialog dialog = new Dialog(context, R.style.DialogNoBg);
        //渲染界面
        dialog.setContentView(R.layout.layout_guide_tixian_1_yuan);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_balance = dialog.findViewById(R.id.tv_balance);
        // Coins are converted at 100000 per unit and rounded to two decimals before adding cash:
        // 123456 coins with cash 0.5 gives 0.5 + 1.23 = 1.73.
        tv_balance.setText(context.getResources().getString(R.string.your_cash_balance, (cash + Math.round(coinBalance * 100 / 100000d) / 100d)));
        TextView btn_tixian = dialog.findViewById(R.id.btn_tixian);

        LinearLayout layout_guide = dialog.findViewById(R.id.layout_guide);
        // The background cycles by position in a row of three: index 0 is left, 1 center, 2 right,
        // and 3 left again; every negative index falls to right.
        if ((selectedIndex + 1) % 3 == 1) {
            layout_guide.setBackground(context.getResources().getDrawable(R.drawable.bg_tixian_left));
        } else if ((selectedIndex + 1) % 3 == 2) {
            layout_guide.setBackground(context.getResources().getDrawable(R.drawable.bg_tixian_center));
        } else {
            layout_guide.setBackground(context.getResources().getDrawable(R.drawable.bg_tixian_right));
        }
        btn_tixian.setText(R.string.game_pass_tips);

        tv_title.setText(title);

        btn_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Unlike showPassGuide, window access here is not guarded, so a null window throws.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With TOP gravity, y is an offset from the top: group B places the dialog 100 px below
        // top, other groups 120 px above it.
        if(AppConstants.AbTestGroup.isAfGroupB()){
            layoutParams.y = top + 100;
        }else {
            layoutParams.y = top - 120;
        }

        window.setAttributes(layoutParams);
        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
        EventTracker.trackEvent("b_continuous_login_guide", null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
    }
}

/*
 * Builds the app's reward, withdrawal, permission, data-error, consent, countdown and two-button
 * dialogs as static factories. Each one puts a layout into a Dialog with the BaseDialog style,
 * fills in its text and wires its buttons. Except for showLeftRightButtonDialog, which shows
 * itself, every method returns a dialog that is not yet shown, so the caller must call show().
 * Only the withdrawal dialog makes a network call: its confirm button checks the cached balance,
 * calls RewardApi and, on success, opens the cashout screen. Callers learn the outcome through
 * dismiss listeners or the small listener interfaces declared here.
 */
package app.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import c.l.e.GameApplication;
import c.l.e.PersonalInfoActivity;
import c.l.e.R;
import c.l.e.WeChatCashoutActivity;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.text.DecimalFormat;
import java.util.HashMap;

public class DialogFactory {

    /**
     * 提现弹窗，确认后发起提现请求，成功后跳转提现页面
     */
    public static Dialog showWithdrawSuccessDialog(Context context, String money, int coin, DialogInterface.OnDismissListener dismissListener) {
        // The open event is tracked when the dialog is built, not when the caller shows it.
        EventTracker.trackEvent("b_go_draw_dialog1", new HashMap<>());
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw1_success);

        TextView title = (TextView) dialog.findViewById(R.id.withdraw_money_title);
        // The trailing space separates the tip text from the red amount appended after it.
        SpannableString tipsText = new SpannableString(context.getResources().getString(R.string.with_draw_tips) + " ");
        SpannableString moneyText = new SpannableString(money);
        // The whole money string, including its last character, is coloured red.
        moneyText.setSpan(new ForegroundColorSpan(Color.RED), 0, money.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        title.append(tipsText);
        title.append(moneyText);

        // Only outside taps are blocked. Back still closes the dialog, and that also fires the
        // dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        // Drops the last character so the rest parses as a number, e.g. "0.3" followed by one unit
        // character gives "0.3". The money string must have at least one character, or substring
        // throws.
        String mMoney = money.substring(0, money.length() - 1);
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断余额不足
                double cash = UserInfoManager.getInstance().getCash();
                // The balance comes from the UserInfoManager cache. If it is short, the code shows
                // a toast and returns, and the dialog stays open so the user can still cancel.
                if (cash < Double.parseDouble(mMoney)) {
                    EventTracker.trackEvent("b_go_draw_withdraw_no", new HashMap<>());
                    ToastUtil.show(GameApplication.getApplication(), context.getResources().getString(R.string.money_not_can_withdraw));
                    return;
                }
                // Only a sufficient balance reaches the request. The amount is sent as a float,
                // the current level fills two argument slots, "cg_tx" is the tag and coin is
                // passed through unchanged.
                EventTracker.trackEvent("b_go_draw_withdraw", new HashMap<>());

                //普通提现领取奖励..
                RewardApi.requestRedEnvelope(GlobalConfig.getInstance().getDeviceId(), Float.parseFloat(mMoney),
                        UserInfoManager.getInstance().getCurrentLevel(), "", "",
                        "cg_tx", UserInfoManager.getInstance().getCurrentLevel(),
                        coin, new SimpleCallBack<String>() {

                            @Override
                            public void onSuccess(String response) {
                                onWithdrawSuccess(response);
                            }

                            @Override
                            public void onError(ApiException e) {
                                // A failed request closes the dialog with the network-error toast.
                                // The dismiss listener still fires.
                                ToastUtil.show(GameApplication.getApplication(), context.getResources().getString(R.string.net_error));
                                dialog.dismiss();
                            }

                            // Dismisses before anything else, so the caller's listener runs on
                            // success too. Then it requests level reward data and tracks the
                            // event. Only when the dialog was built from a PersonalInfoActivity
                            // does it start WeChatCashoutActivity for a result, with a CashoutItem
                            // carrying the same amount, level, tag and coin as the request.
                            public void onWithdrawSuccess(String redenvelopeId) {
                                dialog.dismiss();
                                AdDialogUtils.getInstance().getGameLevelRewardData(0, 0, 0, "showWithDraw1Success",
                                        null, null);
                                EventTracker.trackEvent("b_newer_cashing_success", null);
                                //跳转页面
                                if (context != null && context instanceof PersonalInfoActivity) {
                                    Intent intent = new Intent(GameApplication.getApplication(), WeChatCashoutActivity.class);
                                    intent.putExtra("item", new CashoutItem(Float.parseFloat(mMoney), UserInfoManager.getInstance().getCurrentLevel(), "cg_tx", coin));
                                    ((PersonalInfoActivity) context).startActivityForResult(intent, 0);
                                }

                            }
                        });

            }
        });
        // Set before any click can run, so every close path reaches the caller: cancel, back,
        // request error and success.
        dialog.setOnDismissListener(dismissListener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("b_go_draw_withdraw_cancel", new HashMap<>());
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Builds a two-line result dialog. The first line shows a reward label and the amount in red;
     * the second shows the next level number in the theme red. Only the cancel button or back
     * closes it, and either one reaches dismissListener.
     */
    public static Dialog showRewardNextLevelDialog(Context context, String type, String moneyOrCoin, String nextLevel,
                                                   DialogInterface.OnDismissListener dismissListener) {
        EventTracker.trackEvent("b_go_draw_dialog2", new HashMap<>());
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw2_success);

        // Both titles are appended to, so any text the layout already holds stays in front.
        TextView title1 = (TextView) dialog.findViewById(R.id.withdraw_money_title1);
        TextView title2 = (TextView) dialog.findViewById(R.id.withdraw_money_title2);

        // type must be non-null and is matched exactly against "cash". Any other value selects the
        // reward_coin label.
        String strType = type.equals("cash") ? context.getResources().getString(R.string.reward_cash) : context
                .getResources().getString(R.string.reward_coin);
        SpannableString typeText = new SpannableString(strType + " ");
        SpannableString amountText = new SpannableString(moneyOrCoin);
        amountText.setSpan(new ForegroundColorSpan(Color.RED), 0, moneyOrCoin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString unitText = new SpannableString(" " + context.getResources().getString(R.string.coin));
        title1.append(typeText);
        title1.append(amountText);
        // The R.string.coin unit is appended only for "cash", so other types show just the label
        // and the amount.
        if (type.equals("cash")) {
            title1.append(unitText);
        }

        // The trailing space here and the leading space in the level unit frame the red level
        // number.
        SpannableString nextTipsText = new SpannableString(context.getResources().getString(R.string.paly_game_next_tips) + " ");
        SpannableString nextLevelText = new SpannableString(nextLevel);
        int color = context.getResources().getColor(R.color.red_btn_color);
        nextLevelText.setSpan(new ForegroundColorSpan(color), 0, nextLevelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString levelUnitText = new SpannableString(" " + context.getResources().getString(R.string.level));
        title2.append(nextTipsText);
        title2.append(nextLevelText);
        title2.append(levelUnitText);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dismissListener);

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 评价弹窗
     */
    public static Dialog showEvaluationDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_evalution);
        dialog.setCanceledOnTouchOutside(false);

        // Closing through the icon reports nothing; only the confirm path reports the evaluation.
        dialog.findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Reports the evaluation, asks MarketUtils to open an available store, then closes.
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //埋点
                AdDialogUtils.getInstance();
                AdDialogUtils.reportEvaluation();
                MarketUtils.openAvailableStore();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 权限被拒绝并且不在询问弹窗调用
     */
    public static Dialog showPermissionDeniedDialog(final Context context, String content) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_never_ask);
        // Not cancelable, so only the two buttons close it. The OK button first opens the app's
        // permission settings through PermissionUtil.
        dialog.setCancelable(false);

        TextView tvPermisstionContent = (TextView) dialog.findViewById(R.id.tv_permisstion_content);
        TextView btn_close = (TextView) dialog.findViewById(R.id.btn_close);
        TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);

        // A null or empty content keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(content)) {
            tvPermisstionContent.setText(content);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.openPermissionSettings(context);
                dialog.dismiss();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Not cancelable, so the retry image is the only close path wired here. It calls loadAgain
     * before dismissing, and a null listener just closes the dialog.
     */
    public static Dialog showDataErrorDialog(final Context context, String str, final LoadAgainListener listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_data_error);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(str);
        dialog.setCancelable(false);
        ImageView load_again = (ImageView) dialog.findViewById(R.id.load_again);
        load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.loadAgain();
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog showDataErrorDialogWithNetCheck(final Context context, final String str, final LoadAgainListener listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_data_error);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(str);
        dialog.setCancelable(false);
        ImageView load_again = (ImageView) dialog.findViewById(R.id.load_again);
        load_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes ahead only while NetworkUtil reports a connection. Otherwise it shows
                // a toast and the dialog stays open, because nothing else in this method closes
                // it.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (listener != null) {
                        listener.loadAgain();
                    }
                    dialog.dismiss();
                } else {
                    ToastUtil.show(GameApplication.getApplication(), context.getResources().getString(R.string
                            .net_error));
                }

            }
        });
        return dialog;
    }


    /**
     * 用户数据保护弹窗
     */
    public static Dialog showOpenInfoProtectedDialog(final Context context,
                                                     final ProtectionListener listener) {
        // Consent dialog that neither back nor outside taps can close. Only the agree button
        // dismisses it.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_open_info_protected_layout);

        TextView dialog_ok = dialog.findViewById(R.id.dialog_ok);
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The is_first_enter flag in file_user_data is written as false before the
                // listener runs, so agreement is recorded before onAgree.
                SharedPrefsUtils.putBoolean("file_user_data", "is_first_enter", false);
                if (listener != null) {
                    listener.onAgree();
                }
                dialog.dismiss();
            }
        });

        TextView dialog_cancel = dialog.findViewById(R.id.dialog_cancel);
        // Disagreeing does not close the dialog; what happens next is left entirely to the
        // listener.
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisagree();
                }
            }
        });

        TextView tv_description3 = (TextView) dialog.findViewById(R.id.dialog_description3);
        SpannableString descText = new SpannableString(context.getResources().getString(R.string.info_protected_desc3));
        SpannableString protected_agreement = new SpannableString(context.getResources().getString(R.string
                .info_protected_agreement));
        // Both links share a purple colour with no underline. The span covers the whole string, so
        // a tap anywhere on it calls onPrivacyClick.
        protected_agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("bobge", "close openPop");
                if (listener != null) {
                    listener.onPrivacyClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF8376F2"));
                ds.setUnderlineText(false);
            }
        }, 0, protected_agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString user_protected = new
                SpannableString(context.getResources().getString(R.string.user_protected_agreement));
        // Same styling as the privacy link; a tap anywhere on this string calls
        // onUserAgreementClick.
        user_protected.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("bobge", "close openPop");
                if (listener != null) {
                    listener.onUserAgreementClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF8376F2"));
                ds.setUnderlineText(false);
            }
        }, 0, user_protected.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString descEndText = new
                SpannableString(context.getResources().getString(R.string.info_protected_desc3_2));

        // The sentence is built in this order: lead-in text, privacy link, the localized "and",
        // user-agreement link, closing text.
        tv_description3.append(descText);
        tv_description3.append(protected_agreement);
        tv_description3.append(context.getResources().getString(R.string.and));
        tv_description3.append(user_protected);
        tv_description3.append(descEndText);
        //增加textview点击事件需添加此方法
        tv_description3.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Consent callbacks. onAgree runs before the dialog closes, onDisagree leaves it open, and the
     * two link callbacks fire on taps inside the description text.
     */
    public interface ProtectionListener {
        void onAgree();

        void onDisagree();

        void onPrivacyClick();

        void onUserAgreementClick();
    }



    /**获取红包提现弹窗
     * @param context
     * @param red_enveloper_limit 红包提现额度
     * @param count_down_seconds 红包提现倒计时剩余秒数
     * @param red_enveloper_remain_level 红包剩余关卡
     */
    public static Dialog showCountDownDialog(Context context,Float red_enveloper_limit,int count_down_seconds,int red_enveloper_remain_level){
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_count_down);

        TextView money_tips = dialog.findViewById(R.id.money_tips);
        TextView bottom_tips = dialog.findViewById(R.id.bottom_tips);
        TextView count_down_time = dialog.findViewById(R.id.count_down_time);

        // Drops trailing zeros, e.g. 20.0f gives "20" and 0.3f gives "0.3". red_enveloper_limit
        // must be non-null.
        String limit = new DecimalFormat("###.##").format(red_enveloper_limit);
        // Both lines reuse the formatted limit and the remaining level count, e.g. 20.0f and 5
        // give "20" and 5 in each.
        money_tips.setText(limit + "元提现说明：闯过" + red_enveloper_remain_level + "关即可提现");
        bottom_tips.setText("您将通过" + red_enveloper_remain_level + "关,可提现" + limit + "元");

        // Only whole hours and minutes are shown and leftover seconds are dropped. For example,
        // 3725 s gives 1 hour, leaves 125 s, then gives 2 minutes. Anything under 60 s shows 0
        // hours and 0 minutes.
        int total_seconds = count_down_seconds;
        int hour = total_seconds/3600;
        total_seconds = total_seconds - hour * 3600;
        int minute = total_seconds/60;

        count_down_time.setText(hour + "小时" + minute+ "分钟");

        // Not cancelable, so the confirm button is the only close path wired here.
        dialog.setCancelable(false);
        Button count_down_confirm = dialog.findViewById(R.id.count_down_confirm);
        count_down_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Retry callback for both data-error dialogs, run just before the dialog is dismissed.
     */
    public interface LoadAgainListener {
        void loadAgain();
    }


    /**
     * show左右按钮的弹窗
     */
    public static Dialog showLeftRightButtonDialog(final Context context, String
            contentStr, String desc, String leftBtnStr, String rightBtnStr, int iconResId, DialogInterface
            .OnDismissListener dismissListener, final ButtonClickListener listener) {
        // Unlike the other factories, this one calls show() itself before returning the dialog.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);

        TextView tv_content = (TextView) dialog.findViewById(R.id.content_text);
        TextView tv_btn_left = (TextView) dialog.findViewById(R.id.btn_left);
        ViewBackgroundHelper.setBackgroundResourceSafe(tv_btn_left, R.drawable.ripple_bg);
        TextView tv_btn_right = (TextView) dialog.findViewById(R.id.btn_right);
        ViewBackgroundHelper.setBackgroundResourceSafe(tv_btn_right, R.drawable.ripple_bg);

        // Null or empty content and desc hide their views instead of leaving a blank area.
        if (TextUtils.isEmpty(contentStr)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(contentStr);
        }
        tv_btn_left.setText(leftBtnStr);
        tv_btn_right.setText(rightBtnStr);

        TextView tv_desc = (TextView) dialog.findViewById(R.id.desc);

        if (TextUtils.isEmpty(desc)) {
            tv_desc.setVisibility(View.GONE);
        } else {
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(desc);
        }

        ImageView iconView = (ImageView) dialog.findViewById(R.id.icon);

        // Both -1 and 0 mean no icon and hide the image view.
        if (iconResId == -1 || iconResId == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconResId);
        }
        // A null listener leaves the dialog without a dismiss listener.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }

        tv_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button calls dismiss() before its callback. With a null listener the
                // buttons only close the dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });

        tv_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Callbacks for the two-button dialog, each invoked after dismiss() has been called.
     */
    public interface ButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }
}

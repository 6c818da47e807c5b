package app.reward;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small guide bubble shown under an anchor view. The last shown bubble is kept, so a later
 * builder's create() returns it (to dismiss it).
 */
public class PopupBuilder {
    private static PopupWindow shownPopup;

    private final Activity activity;
    private View anchor;
    private int offsetX;
    private int offsetY;
    private int margin;

    public PopupBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * offset is {x, y} in px from the anchor's bottom-left; margin (dp) is added to x.
     */
    public PopupBuilder showAt(View anchor, int[] offset, int margin, Object extra) {
        this.anchor = anchor;
        this.offsetX = offset[0];
        this.offsetY = offset[1];
        this.margin = margin;
        return this;
    }

    public void show() {
        if (activity == null || anchor == null || activity.isFinishing()) {
            return;
        }
        if (shownPopup != null) {
            shownPopup.dismiss();
        }
        TextView bubble = new TextView(activity);
        bubble.setText("点这里提现");
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(14);
        int pad = ScreenUtils.dp2px(activity, 8);
        bubble.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F25353"));
        bg.setCornerRadius(pad * 2);
        bubble.setBackground(bg);
        PopupWindow popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(false);
        popup.showAsDropDown(anchor, offsetX + ScreenUtils.dp2px(activity, margin), offsetY);
        shownPopup = popup;
    }

    /**
     * The bubble shown last (by any builder), or null.
     */
    public PopupWindow create() {
        return shownPopup;
    }
}

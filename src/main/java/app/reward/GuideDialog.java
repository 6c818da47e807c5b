/*
 * Full-screen guide overlay that shows one of two hint images; tapping its background opens the
 * matching game screen and closes the overlay. The type given at construction decides the image
 * and its side in onCreate and the destination in onClick. TYPE_SHAKE selects the lottery-guess
 * screen, and every other value, including the default 0, selects the card screen.
 */
package app.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import c.l.e.R;
import c.l.e.home.CardMainActivity;
import c.l.e.lottery.LotteryGuessActivity;

import java.util.HashMap;

public class GuideDialog extends Dialog implements View.OnClickListener {
    public static int TYPE_SHAKE = 1;
    public static int TYPE_SCRATCH = 2;
    private Context context;
    private RelativeLayout bgLayout;
    private ImageView guideImage;
    private int type = 0;

    public GuideDialog(Context context, int type) {
        super(context, R.style.theme_dialog);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_guide);
        bgLayout = (RelativeLayout) findViewById(R.id.bg_pop_dialog);
        guideImage = (ImageView) findViewById(R.id.bg_pop_guide);
        // The whole background layout is the click target for navigation.
        bgLayout.setOnClickListener(this);
        // Edits the image's existing layout params in place. The added rule puts the shake hint on
        // the left and any other hint on the right.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
        if (type == TYPE_SHAKE) {
            guideImage.setBackgroundResource(R.drawable.bg_yaoyaole_guide);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            guideImage.setBackgroundResource(R.drawable.bg_guaguaka_guide);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    @Override
    public void show() {
        super.show();
        try {
            // The full-screen size is applied after super.show() so it acts on the window being
            // shown. A failure is only printed and the dialog stays up.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Logger.debug("CoinDialog", ">>>>onClick");
        if (type == TYPE_SHAKE) {
            openLottery();
        } else {
            openCardMain();
        }
        dismiss();
    }

    public void openLottery() {
        EventTracker.trackEvent("b_click_guide_yaoyaole", new HashMap<String, String>());
        Intent intent = new Intent(context, LotteryGuessActivity.class);
        intent.putExtra("local_click_from", "app_guide");
        // Marks the task popup as shown before launching the lottery screen with the app_guide
        // source.
        UserInfoManager.getInstance().setTaskPopupShown(true);
        context.startActivity(intent);
    }

    public void openCardMain() {
        // The card path marks the reward popup as shown instead of the task popup.
        UserInfoManager.getInstance().setRewardPopupShown(true);
        EventTracker.trackEvent("b_click_guide_guaguaka", new HashMap<String, String>());
        CardMainActivity.startCardMainActivity(context);

    }

}

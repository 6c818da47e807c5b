/*
 * Inflates view_withdraw, makes itself clickable and sets its label from the status of
 * UserInfoManager's levelReward. The label changes only when refreshState runs again.
 */
package c.l.e.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import c.l.e.R;
import c.l.e.entry.LevelReward;

import app.reward.UserInfoManager;

/**
 * Withdraw entry; its label follows UserInfoManager.levelReward.tixian_status.
 */
public class WithdrawView extends FrameLayout {
    // Labels of tixian_status.status 0..4.
    private static final String[] STATUS_TEXT = {"提现", "进行中", "即将开始", "等待提现", "可提现"};
    private TextView stateText;

    public WithdrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_withdraw, this, true);
        stateText = findViewById(R.id.tv_withdraw_state);
        setClickable(true);
        refreshState();
    }

    public void refreshState() {
        LevelReward reward = UserInfoManager.getInstance().levelReward;
        // Status 0 (提现) is used when there is no levelReward or no tixian_status.
        int status = 0;
        if (reward != null && reward.getTixian_status() != null) {
            status = reward.getTixian_status().getStatus();
        }
        // An out-of-range status, e.g. 7 or -1, also falls back to index 0.
        stateText.setText(status >= 0 && status < STATUS_TEXT.length ? STATUS_TEXT[status] : STATUS_TEXT[0]);
    }
}

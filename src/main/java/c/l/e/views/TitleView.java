/*
 * Inflates view_title into itself and fills three TextViews from the UserInfoManager singleton,
 * once in the constructor and again on each refresh or refreshUserInfo call. It keeps no copy of
 * the values.
 */
package c.l.e.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.l.e.R;

import java.util.Locale;

import app.reward.UserInfoManager;

/**
 * Header of the game page: nickname, coins and cash from UserInfoManager.
 */
public class TitleView extends LinearLayout {
    private TextView nicknameText;
    private TextView coinText;
    private TextView cashText;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        nicknameText = findViewById(R.id.tv_title_nickname);
        coinText = findViewById(R.id.tv_title_coin);
        cashText = findViewById(R.id.tv_title_cash);
        refreshUserInfo();
    }

    public void refresh() {
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        UserInfoManager info = UserInfoManager.getInstance();
        // A null or empty nickname shows 游客.
        nicknameText.setText(TextUtils.isEmpty(info.getNickname()) ? "游客" : info.getNickname());
        coinText.setText(info.getCoinBalance() + "金币");
        // Cash is shown with two decimals under Locale.CHINA, e.g. 3.5 → 3.50元.
        cashText.setText(String.format(Locale.CHINA, "%.2f元", info.getCash()));
    }
}

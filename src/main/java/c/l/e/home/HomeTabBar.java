package c.l.e.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's tab bar: one text tab per page, keyed by the config's tab key.
 */
public class HomeTabBar extends LinearLayout {
    public static final String KEY_FIRST_PAGE = "key_first_page";
    public static final String KEY_GAME_PAGE = "key_game_page";

    private final List<String> keys = new ArrayList<>();
    private OnTabSelectListener listener;

    public interface OnTabSelectListener {
        void onTabSelect(int index);
    }

    public HomeTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Both keys name the game page.
     */
    public static boolean isGameKey(String key) {
        return KEY_FIRST_PAGE.equals(key) || KEY_GAME_PAGE.equals(key);
    }

    public void addTab(String key, String title) {
        final int index = keys.size();
        keys.add(key);
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabSelect(index);
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void selectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? Color.parseColor("#FE0018") : Color.parseColor("#666666"));
        }
    }

    /**
     * The index of the tab with this key, -1 when there is none; the game page is found under either game
     * key.
     */
    public int getIndexByKey(String key) {
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).equals(key) || (isGameKey(key) && isGameKey(keys.get(i)))) {
                return i;
            }
        }
        return -1;
    }
}

package c.l.e.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's tab bar: the config's tab key of each page. Only the game page exists here, so the bar
 * stays hidden.
 */
public class HomeTabBar extends LinearLayout {
    public static final String KEY_FIRST_PAGE = "key_first_page";
    public static final String KEY_GAME_PAGE = "key_game_page";

    private final List<String> keys = new ArrayList<>();

    public HomeTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both keys name the game page.
     */
    public static boolean isGameKey(String key) {
        return KEY_FIRST_PAGE.equals(key) || KEY_GAME_PAGE.equals(key);
    }

    public void addTab(String key) {
        keys.add(key);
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

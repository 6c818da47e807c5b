/*
 * Builds the text and icon shown for a level reward entry, using string resources from
 * GameApplication. The static methods on the outer class forward to one shared Companion instance,
 * which holds all the logic. The reward text is a fixed string, the raw message, or a formatted
 * days string. The icon loader reads the global navigation config before loading. The level text
 * picks between unlock, received and pending wording.
 */
package app.reward;

import android.widget.ImageView;
import android.widget.TextView;

import c.l.e.GameApplication;
import c.l.e.R;
import c.l.e.entry.LevelReward;
import c.l.e.entry.NavigationConfig;

import java.util.regex.Pattern;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LevelRewardHelper {
    /**
     * Created once at class load, and every static entry point delegates to it.
     */
    public static final Companion Companion = new Companion(null);

    public static String getLevelRewardText(LevelReward info) {
        return Companion.getLevelRewardText(info);
    }

    public static void loadTixianIcon(ImageView view, LevelReward info) {
        Companion.loadTixianIcon(view, info);
    }

    public static void setLevelText(int level, TextView view, boolean received, int levels) {
        Companion.setLevelText(level, view, received, levels);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getLevelRewardText(LevelReward info) {
            Intrinsics.checkNotNullParameter(info, "info");
            c.l.e.GameApplication app = c.l.e.GameApplication.getApplication();
            // A days_reward of exactly 1 takes priority over any message and returns the fixed
            // go_crash string.
            if (info.getDays_reward() == 1) {
                String string = app.getString(R.string.go_crash);
                Intrinsics.checkNotNullExpressionValue(string, "app.getString(R.string.go_crash)");
                return string;
            }
            // A null or non-digit message is returned as it is, so a null message yields null.
            if (!isNumeric(info.getTixian_type_msg())) {
                return info.getTixian_type_msg();
            }
            Integer.parseInt(info.getTixian_type_msg());
            // A digit-only message fills the days_to_cash format; for example "7" is substituted
            // into that string.
            String daysText = app.getString(R.string.days_to_cash, new Object[]{info.getTixian_type_msg()});
            Intrinsics.checkNotNullExpressionValue(daysText, "app.getString(R.string.d…sh, info.tixian_type_msg)");
            return daysText;
        }

        public final boolean isNumeric(String str) {
            if (str == null) {
                return false;
            }
            // The whole string must be 1 to 9 ASCII digits, so "7" and "000" pass while "", "-3"
            // and "1234567890" fail; nine digits keep any match within int range.
            return Pattern.compile("[0-9]{1,9}").matcher(str).matches();
        }

        public final void loadTixianIcon(ImageView view, LevelReward info) {
            Intrinsics.checkNotNullParameter(info, "info");
            String tixian_type_icon;
            // Nothing is loaded without a target view.
            if (view == null) {
                return;
            }
            // Reads the shared static navigation config at call time; a missing config or data
            // section skips loading.
            NavigationConfig navigation = c.l.e.GameApplication.navigation;
            if (navigation == null || navigation.getData() == null) {
                return;
            }
            NavigationConfig.DataBeanX data = navigation.getData();
            Intrinsics.checkNotNullExpressionValue(data, "navigation.data");
            if (data.getGame_data() != null) {
                NavigationConfig.DataBeanX data2 = navigation.getData();
                Intrinsics.checkNotNullExpressionValue(data2, "navigation.data");
                data2.getCurrent_level();
                NavigationConfig.DataBeanX data3 = navigation.getData();
                Intrinsics.checkNotNullExpressionValue(data3, "navigation.data");
                NavigationConfig.DataBeanX.GameDataBean game_data = data3.getGame_data();
                Intrinsics.checkNotNullExpressionValue(game_data, "navigation.data.game_data");
                game_data.getNew_user_level();
                // The icon loads only when game_data exists and the entry has an icon string, with
                // the coin drawable as placeholder.
                if ((tixian_type_icon = info.getTixian_type_icon()) != null) {
                    ImageLoader.loadWithPlaceholder(view, tixian_type_icon, R.drawable.three_hun_coin_icon);
                }
            }
        }

        public final void setLevelText(int level, TextView view, boolean received, int levels) {
            if (view == null) {
                return;
            }
            // A negative level counts the levels still remaining: -3 shows levels_to_unlock filled
            // with 3.
            if (level < 0) {
                view.setText(c.l.e.GameApplication.getApplication().getString(R.string.levels_to_unlock, Integer.valueOf(-level)));
            } else if (received) {
                view.setText(c.l.e.GameApplication.getApplication().getString(R.string.get_reward));
            } else {
                // When the reward is not yet received, the levels count is joined to the level and
                // reward_tips strings with no separator.
                view.setText(String.valueOf(levels) + c.l.e.GameApplication.getApplication().getString(R.string.level) + c.l.e.GameApplication.getApplication().getString(R.string.reward_tips));
            }
        }
    }
}

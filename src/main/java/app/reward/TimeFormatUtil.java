package app.reward;

import java.util.Locale;

/**
 * Durations as clock text, by arithmetic (no time zone).
 */
public class TimeFormatUtil {

    /**
     * Fills HH, mm and ss in the pattern from a duration; without HH the minutes hold the hours too.
     * format(65000, "mm:ss") is "01:05".
     */
    public static String format(long millis, String pattern) {
        long seconds = Math.max(0, millis) / 1000;
        long minutes = pattern.contains("HH") ? seconds / 60 % 60 : seconds / 60;
        return pattern.replace("HH", two(seconds / 3600))
                .replace("mm", two(minutes))
                .replace("ss", two(seconds % 60));
    }

    /**
     * "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String formatSeconds(long seconds) {
        return format(seconds * 1000, seconds >= 3600 ? "HH:mm:ss" : "mm:ss");
    }

    private static String two(long v) {
        return String.format(Locale.US, "%02d", v);
    }
}

package app.reward;

import android.text.TextUtils;

public class AbTestUtil {

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * A stored game version counts as an A/B test version when it is set.
     */
    public static boolean isAbTestVersion(String version) {
        return !TextUtils.isEmpty(version);
    }
}

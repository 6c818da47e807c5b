/*
 * Recursive conversion: toChinese handles the sign, zero and the split at 万, and below10k spells
 * one group of up to four digits from the left, appending each non-zero digit with its place unit
 * from UNITS.
 */
package c.l.e.utils;

/**
 * Despite the name: writes an int in Chinese numerals (5 → "五", 12 → "十二", 105 → "一百零五").
 */
public class ChineseNumToArabicNumUtil {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    public static String toChinese(int num) {
        if (num < 0) {
            return "负" + toChinese(-num);
        }
        if (num == 0) {
            return DIGITS[0];
        }
        if (num >= 10000) {
            int low = num % 10000;
            // The low group is passed with alone=false so a 10 after 万 keeps its 一, and a low
            // group under 1000 gets a leading 零, e.g. 10005 → 一 + 万 + 零 + 五 = 一万零五.
            return toChinese(num / 10000) + "万" + (low == 0 ? "" : (low < 1000 ? DIGITS[0] : "") + below10k(low, false));
        }
        return below10k(num, true);
    }

    /** 1..9999; a leading 一十 is written 十 when the number stands alone. */
    private static String below10k(int num, boolean alone) {
        StringBuilder sb = new StringBuilder();
        String s = String.valueOf(num);
        // zero stays set over a run of zero digits, so one 零 is written for the whole run, and
        // only before a later non-zero digit; trailing zeros write none, e.g. 1001 → 一千零一 and 1000
        // → 一千.
        boolean zero = false;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            int unit = s.length() - 1 - i;
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            if (!(alone && d == 1 && unit == 1 && i == 0)) {
                sb.append(DIGITS[d]);
            }
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }
}

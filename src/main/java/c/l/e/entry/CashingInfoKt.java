/*
 * Holds the six withdrawal-type strings and maps each to a number from 1 to 6 through a shared
 * static map, built once at class load; getTypeMap hands out that same mutable map instead of a
 * copy.
 */
package c.l.e.entry;

import java.util.HashMap;

import kotlin.Metadata;

@Metadata
public final class CashingInfoKt {
    public static final String tx_type_login_10 = "continuous_login_10";
    public static final String tx_type_login_3 = "continuous_login";
    public static final String tx_type_login_5 = "continuous_login_5";
    public static final String tx_type_newer = "newcomer_withdraw";
    public static final String tx_type_newer_large_1 = "large_withdraw_1";
    public static final String tx_type_newer_large_2 = "large_withdraw_2";
    private static final HashMap<String, Integer> typeMap = new HashMap<>();

    static {
        typeMap.put(tx_type_newer, 1);
        typeMap.put(tx_type_login_3, 2);
        typeMap.put(tx_type_login_5, 3);
        typeMap.put(tx_type_login_10, 4);
        typeMap.put(tx_type_newer_large_1, 5);
        typeMap.put(tx_type_newer_large_2, 6);
    }

    public static final HashMap<String, Integer> getTypeMap() {
        return typeMap;
    }
}

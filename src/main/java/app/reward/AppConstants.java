/*
 * Static app constants and AB-test group checks. The provider strings are formatted from the
 * package literal, so fileProviderAuthority is "c.l.ds.fileprovider". Each group check reads
 * GameApplication.navigation and returns false when it or its data is null.
 */
package app.reward;

import android.os.Environment;

import c.l.e.GameApplication;

public class AppConstants {
    /**
     * Evaluated once, when the class is first loaded.
     */
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();

    public static String fileProviderAuthority = String.format("%1$s.fileprovider", "c.l.ds");
    public static final String apkContentUri = String.format("content://%1$s.contentprovider.ApkContentProvider/appboxhotapk","c.l.ds");
    public static int nativeVersionCode = 1046;
    public static String nativeVersionKey = "nativecurrentnewversion";


    /**
     * AB 实验的分组情况
     */
    public static class AbTestGroup {
        /**
         * 是否是B组
         */
        public static boolean isAfGroupB() {
            // The literal goes first in equals, so a null group string yields false instead of an
            // exception. The af checks read getAf_group and the ag checks read getAg_group.
            return GameApplication.navigation != null && GameApplication.navigation.getData() != null
                    && "B".equals(GameApplication.navigation.getData().getAf_group());
        }
        /**
         * 是否是C组
         */
        public static boolean isAfGroupC() {
            return GameApplication.navigation != null && GameApplication.navigation.getData() != null
                    && "C".equals(GameApplication.navigation.getData().getAf_group());
        }
        /**
         * 是否是A组
         */
        public static boolean isAgGroupA() {
            return GameApplication.navigation != null && GameApplication.navigation.getData() != null
                    && "A".equals(GameApplication.navigation.getData().getAg_group());
        }
        /**
         * 是否是B组
         */
        public static boolean isAgGroupB() {
            return GameApplication.navigation != null && GameApplication.navigation.getData() != null
                    && "B".equals(GameApplication.navigation.getData().getAg_group());
        }
    }
}

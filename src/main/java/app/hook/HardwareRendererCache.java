/*
 * Points the disk cache of hidden android.view.HardwareRenderer at the given directory by calling
 * its static setupDiskCache by reflection, caching the class after the first lookup. Any failure
 * is ignored, including the NullPointerException a null cachePath causes in new File.
 */
package app.hook;

import java.io.File;

public class HardwareRendererCache {
    private static final String TAG = "HardwareRendererCache";
    private static Class hardwareRendererClass;

    public static void setupCache(String cachePath){
        try {
            if (hardwareRendererClass == null) {
                hardwareRendererClass = ClassLoaderUtil.forName("android.view.HardwareRenderer");
            }
            ReflectInvoker.callStatic(hardwareRendererClass, "setupDiskCache", new Object[]{new File(cachePath)});
        }catch (Exception ignore){
        }
    }
}

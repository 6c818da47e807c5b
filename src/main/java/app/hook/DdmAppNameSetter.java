/*
 * Sets the process name in hidden android.ddm.DdmHandleAppName by calling its static setAppName by
 * reflection; the class is loaded once and cached. From API 17 the user id is passed along with
 * the name, and before that only the name. Any failure is swallowed, so the call never throws.
 */
package app.hook;

import android.os.Build;

public class DdmAppNameSetter {
   private static final String TAG = "DdmAppNameSetter";
   private static Class appNameClass;

   private static Class getAppNameClass() throws ClassNotFoundException {
      if(appNameClass == null) {
         appNameClass = ClassLoaderUtil.forName("android.ddm.DdmHandleAppName");
      }

      return appNameClass;
   }

   public static void setAppName(String name, int userId) {
      try {
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Class ddmClass = getAppNameClass();
            Object[] args = new Object[]{name, Integer.valueOf(userId)};
            ReflectInvoker.callStatic(ddmClass, "setAppName", args);
         } else {
            Class ddmClass = getAppNameClass();
            Object[] args = new Object[]{name};
            ReflectInvoker.callStatic(ddmClass, "setAppName", args);
         }

      } catch (Exception ignore) {
      }
   }
}

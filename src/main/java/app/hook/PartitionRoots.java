/*
 * Fixes the OEM and ODM partition root directories once, at class load. They come from the
 * OEM_ROOT and ODM_ROOT environment variables, with /oem and /odm as fallbacks. joinPaths builds a
 * path under a base from segments.
 */
package app.hook;

import java.io.File;

public final class PartitionRoots {
   private static final File oemRoot = getEnvOrDefault("OEM_ROOT", "/oem");
   private static final File odmRoot = getEnvOrDefault("ODM_ROOT", "/odm");

   /**
    * A null base starts from the first segment. For example, base /odm with "lib" and "x.so" gives
    * /odm/lib/x.so, and with no segments the base is returned unchanged, even if null.
    */
   public static File joinPaths(File base, String... segments) {
      for(int i = 0; i < segments.length; i++) {
         String segment = segments[i];
         if(base == null) {
            base = new File(segment);
         } else {
            base = new File(base, segment);
         }
      }

      return base;
   }

   private static File getEnvOrDefault(String name, String defaultPath) {
      String value = System.getenv(name);
      return value == null?new File(defaultPath):new File(value);
   }

   public static File getOdmRoot() {
      return odmRoot;
   }

   public static File getOemRoot() {
      return oemRoot;
   }
}

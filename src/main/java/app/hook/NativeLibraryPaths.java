/*
 * Reads and replaces the native library search entries inside a class loader's DexPathList by
 * reflection. getPathList takes pathList from a BaseDexClassLoader. The get/set pairs then read or
 * write nativeLibraryDirectories and nativeLibraryPathElements, converting between the List or
 * array the field holds and the List callers work with. toFiles and makeElement convert between
 * element objects and Files, using DexPathList$Element below O and
 * DexPathList$NativeLibraryElement from O. A caller gets a list, edits it, and writes it back;
 * edits have no effect until the set call.
 */
package app.hook;

import android.os.Build;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class NativeLibraryPaths {
    private static final String TAG = "NativeLibraryPaths";
    private static Class dexPathListClass;

    private static Class getDexPathListClass() throws ClassNotFoundException {
        if (dexPathListClass == null) {
            dexPathListClass = ClassLoaderUtil.forName("dalvik.system.DexPathList");
        }
        return dexPathListClass;
    }

    /**
     * Accepts a field typed List or File[]; a null value or any other type gives an empty list.
     * The result is always a new list.
     */
    public static List<File> getNativeLibraryDirs(Object dexPathList)throws Exception {
        Field library_dirs = ClassLoaderUtil.getField(getDexPathListClass(), "nativeLibraryDirectories");
        library_dirs.setAccessible(true);
        Object libs = library_dirs.get(dexPathList);

        List<File> result = new ArrayList<File>();
        if (library_dirs.getType() == List.class) {
            if (libs != null) {
                result.addAll((Collection<? extends File>) libs);
            }
        } else if (library_dirs.getType() == File[].class && libs != null) {
            result.addAll(Arrays.asList((File[]) libs));
        }

        return result;
    }

    /**
     * A List field receives the caller's list itself, so later edits to that list show through. A
     * File[] field receives an array copy, and any other field type is left unchanged.
     */
    public static void setNativeLibraryDirs(Object dexPathList, List<File> libraryPathElements)throws Exception {
        Field library_dirs = ClassLoaderUtil.getField(getDexPathListClass(), "nativeLibraryDirectories");
        library_dirs.setAccessible(true);

        if (library_dirs.getType() == List.class) {
            library_dirs.set(dexPathList, libraryPathElements);
        } else if (library_dirs.getType() == File[].class) {
            library_dirs.set(dexPathList, libraryPathElements.toArray(new File[0]));
        }
    }
    /**
     * Returns null below API 23, so callers must check for it; otherwise it returns a new list
     * that may be empty.
     */
    public static List<Object> getNativeLibraryPathElements(Object dexPathList)throws Exception {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return null;
        }
        List<Object> result = new ArrayList<Object>();

        Object[] libs = (Object[]) FieldAccessor.getField(dexPathList, "nativeLibraryPathElements");
        if (libs != null) {
            result.addAll(Arrays.asList(libs));
        }

        return result;
    }

    /**
     * Does nothing below API 23. The list is stored as an array of the field's element type.
     */
    public static void setNativeLibraryPathElements(Object dexPathList, List<Object> nativeLibraryPathElements)throws Exception {
        // The array gets the field's own component type so the assignment type-checks. A list
        // element of another type makes toArray throw ArrayStoreException.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }
        Field elements = ClassLoaderUtil.getField(getDexPathListClass(), "nativeLibraryPathElements");
        FieldAccessor.setField(dexPathList, "nativeLibraryPathElements",
                nativeLibraryPathElements.toArray((Object[]) java.lang.reflect.Array.newInstance(elements.getType().getComponentType(), 0)));
    }
    /**
     * Reads field "dir" below O and "path" from O. Elements that fail are skipped, so the result
     * can be shorter than the input; a null list throws NullPointerException.
     */
    public static List<File> toFiles(List<Object> libs){
        List<File> fs = new ArrayList<File>();
        if(libs.size() > 0){
            for(Object lib : libs){
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        fs.add(LegacyElementCompat.getDir(lib));
                    }else{
                        fs.add(NativeLibraryElementCompat.getPath(lib));
                    }
                }catch(Throwable ignore){}
            }
        }
        return fs;
    }
    /**
     * Returns null on any failure, so callers must drop nulls before writing elements back.
     */
    public static Object makeElement(File file){
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return LegacyElementCompat.create(file);
            }
            return NativeLibraryElementCompat.create(file);
        }catch (Throwable e){
            return null;
        }
    }
    public static class LegacyElementCompat{
        /**
         * Cached after the first create.
         */
        private static Class elementClass;
        private static final String TAG = "LegacyElementCompat";
        public static File getDir(Object element)throws Exception{
            return (File) FieldAccessor.getField(element, "dir");
        }
        public static Object create(File file)throws Exception{
            if (elementClass == null) {
                elementClass = ClassLoaderUtil.forName("dalvik.system.DexPathList$Element");
            }
            Constructor<?> constructor = ClassLoaderUtil.getConstructor(elementClass, new Class[]{File.class, Boolean.TYPE, File.class, DexFile.class});
            constructor.setAccessible(true);
            // Puts the file in the first slot, true for the boolean, and null for the second File
            // and the DexFile.
            return constructor.newInstance(new Object[]{file,Boolean.TRUE,null,null});
        }
    }

    public static class NativeLibraryElementCompat{
        private static final String TAG = "NativeLibraryElementCompat";
        /**
         * Cached after the first create.
         */
        private static Class elementClass;
        public static File getPath(Object element)throws Exception{
            return (File) FieldAccessor.getField(element, "path");
        }
        public static Object create(File file)throws Exception{
            if (elementClass == null) {
                elementClass = ClassLoaderUtil.forName("dalvik.system.DexPathList$NativeLibraryElement");
            }
            Constructor<?> constructor = ClassLoaderUtil.getConstructor(elementClass, new Class[]{File.class});
            constructor.setAccessible(true);
            return constructor.newInstance(file);
        }
    }
    public static Object getPathList(BaseDexClassLoader classLoader)throws Exception{
        return FieldAccessor.getField(classLoader,"pathList");
    }
}

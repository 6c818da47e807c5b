package app.hook;

/*
 * RealPackagePath
 *
 * The file paths of a plugin package.
 */
public final class RealPackagePath
{
    /**
     * Every field is set once in the constructor and never checked, so any of them may be null.
     */
    public final String packageName;

    // apk file path
    public final String apkFile;

    // data directory
    public final String dataPath;

    // native lib directory
    public final String nativeLibPath;

    // dalvik path
    public final String dalvikFullPath;

    public RealPackagePath(String packageName, String apkPath, String dataPath, String nativeLibPath, String dalvikPath)
    {
        this.packageName = packageName;
        this.apkFile = apkPath;
        this.dataPath = dataPath;
        this.nativeLibPath = nativeLibPath;
        this.dalvikFullPath = dalvikPath;
    }

    @Override
    public final String toString()
    {
        // toString prints null fields as "null".
        return "RealPackagePath[packageName:" + packageName + ",apkfile:" + apkFile + ",dataPath:" + dataPath + ",nativeLibPath:" + nativeLibPath
                + ",dalvikFullPath:" + dalvikFullPath + "]";
    }
}

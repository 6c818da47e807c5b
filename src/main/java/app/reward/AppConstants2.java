package app.reward;

public class AppConstants2 {
    public static int nativeVersionCode = 1046;
    public static String nativeVersionKey = "nativecurrentnewversion";
}

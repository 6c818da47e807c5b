/*
 * Identifies the current process by finding its pid among the running app processes and comparing
 * that process's name with the fixed main package name. Lookup failures of any kind end in a null
 * name or false rather than an exception.
 */
package app.reward;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import c.l.e.GameApplication;

import java.util.Iterator;
import java.util.List;

/**
 * 一些进程相关的工具类
 */
public class ProcessUtils {
    /**
     * 当前进程是否是主进程
     *
     * @return 如果是主进程，返回true，否则返回false。如果获取主进程出错，返回false。
     */
    public static boolean isMainProcess() {
        try {
            String processName = getProcessName(GameApplication.getContext(), android.os.Process.myPid());
            // TextUtils.equals accepts a null name, so an unknown process counts as not main; any
            // exception also gives false.
            if (TextUtils.equals(processName, "c.l.ds")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据进程ID获取进程的名字
     *
     * @param context 上下文
     * @param pid     进程ID
     * @return 进程名字, 如果未获取到，则为null
     */
    public static String getProcessName(Context context, int pid) {
        // Walks the running app processes and returns the name of the first one whose pid matches.
        // A missing ActivityManager, a null or empty list, or no match all give null.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = am
                .getRunningAppProcesses();
        if (runningApps == null || runningApps.isEmpty()) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningApps.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo procInfo = iterator.next();
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}

/*
 * Runs a background service that, once started, gathers per-process information every minute for
 * the processes tracked by ActivityManagerHook. onStartCommand creates a HandlerThread and a
 * RegulatorsHandler under a lock, then schedules the first collect message. Each handled message
 * runs collectProcessInfos and schedules the next one. collectProcessInfos gathers the process
 * records, asks the system for their memory figures in one call, and pairs each record with its
 * memory entry and running-state entry. onDestroy quits the thread under the same lock.
 */
package com.dralerio.droidplugin;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

import app.hook.ActivityManagerHook;
import app.hook.ActivityThreadHolder;
import hook.ProcessRecord;

/**
 * Periodically collects memory and running-state information of the plugin processes.
 */
public class RegulatorsService extends Service {

    public static final String TAG = RegulatorsService.class.getSimpleName();
    private static boolean enabled = false;

    /**
     * 开启服务
     *
     * @param context Context
     */
    public static void startIfEnabled(Context context) {
        // The service is started only while enabled is true; otherwise the call does nothing.
        if (enabled) {
            Intent intent = new Intent(context, RegulatorsService.class);
            context.startService(intent);
        }
    }

    private HandlerThread regulatorsThread = null;
    private RegulatorsHandler regulatorsHandler = null;
    /**
     * Guards regulatorsThread so that repeated start commands and onDestroy cannot race to create
     * or quit the thread.
     */
    private final Object lock = new Object();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (lock) {
            // Later start commands reuse the existing thread, so only one collection loop is
            // scheduled per service instance.
            if (regulatorsThread == null) {
                regulatorsThread = new HandlerThread("RegulatorsThread");
                regulatorsThread.start();
                regulatorsHandler = new RegulatorsHandler(regulatorsThread.getLooper());
                // 60 * 1000 milliseconds gives a one-minute delay before the first collection.
                regulatorsHandler.sendEmptyMessageDelayed(RegulatorsHandler.MSG_AUTO_COLLECT, 60 * 1000);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        synchronized (lock) {
            if (regulatorsThread != null) {
                // Quitting the looper drops pending MSG_AUTO_COLLECT messages, so the
                // self-rescheduling loop stops here.
                regulatorsThread.quit();
                regulatorsThread = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    final class RegulatorsHandler extends Handler {

        public static final int MSG_AUTO_COLLECT = 0x01;

        RegulatorsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_COLLECT: {
                    try {
                        ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                        if (activityManager != null) {
                            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                            activityManager.getMemoryInfo(info);

                            collectProcessInfos(activityManager);
                        }
                        // The next collection is scheduled even when the system returned no
                        // ActivityManager.
                        sendEmptyMessageDelayed(MSG_AUTO_COLLECT, 60 * 1000);
                    } catch (Exception e) {
                        // Rescheduling in the catch as well keeps the loop running after a failed
                        // collection.
                        sendEmptyMessageDelayed(MSG_AUTO_COLLECT, 60 * 1000);
                    }
                }
                break;
            }

        }
    }

    /**
     * Bundles, for one process record, the hook's record, the system running-state entry and the
     * memory figures.
     */
    static final class ProcessInfo {

        ProcessRecord processRecord;
        ActivityManager.RunningAppProcessInfo runningInfo;
        Debug.MemoryInfo memoryInfo;
        String processName;
        String packageName;
    }


    private static List<ProcessInfo> collectProcessInfos(ActivityManager activityManager) throws Exception {
        List<ProcessRecord> processRecords = new LinkedList<ProcessRecord>();
        // Records are gathered for every running process name, so one name with several records
        // contributes all of them.
        List<String> processNames = ActivityManagerHook.getInstance(ActivityThreadHolder.get()).getRunningProcessNames();
        for (String processName : processNames) {
            List<ProcessRecord> processRecordList = ActivityManagerHook.getInstance(ActivityThreadHolder.get())
                    .getProcessRecords(processName);
            processRecords.addAll(processRecordList);
        }

        List<Integer> pidLists = new LinkedList<Integer>();
        for (ProcessRecord processRecord : processRecords) {
            pidLists.add(processRecord.pid);
        }
        // The pids are copied into an int array in the same order as processRecords, so records
        // for pids 101 and 205 give [101, 205].
        int[] pidArgs = new int[pidLists.size()];
        int j = 0;
        for (int pid : pidLists) {
            pidArgs[j++] = pid;
        }

        // getProcessMemoryInfo returns one entry per requested pid, in request order, which lets
        // the loop below index pidDatas with a running counter.
        Debug.MemoryInfo[] pidDatas = activityManager.getProcessMemoryInfo(pidArgs);
        List<ActivityManager.RunningAppProcessInfo> runningList = activityManager.getRunningAppProcesses();


        List<ProcessInfo> processInfoLists = new LinkedList<ProcessInfo>();
        int index = 0;
        for (ProcessRecord processRecord : processRecords) {
            ProcessInfo processInfo = new ProcessInfo();
            // processNames must be non-empty here; get(0) on an empty list throws, and
            // handleMessage then reschedules.
            processInfo.processName = processRecord.processNames.get(0);
            processInfo.packageName = processRecord.packageName;
            processInfo.processRecord = processRecord;
            processInfo.memoryInfo = pidDatas[index++];
            // runningInfo stays null when the system list has no process with this pid.
            processInfo.runningInfo = findRunningProcess(runningList, processRecord.pid);
            processInfoLists.add(processInfo);
        }

        return processInfoLists;
    }

    /**
     * Linear scan that returns the first entry whose pid matches, or null when none does.
     */
    private static ActivityManager.RunningAppProcessInfo findRunningProcess(List<ActivityManager.RunningAppProcessInfo> runningInfos, int pid) {
        for (ActivityManager.RunningAppProcessInfo info : runningInfos) {
            if (info.pid == pid) {
                return info;
            }
        }
        return null;
    }
}

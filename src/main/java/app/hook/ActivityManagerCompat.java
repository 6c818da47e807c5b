/*
 * Calls hidden IActivityManager methods by reflection on the service object from
 * ActivityManagerHolder, picking method signatures by SDK level. The interface class is loaded
 * once and kept in a static field without synchronization, so two threads calling it for the first
 * time may each load it. The orientation and task description helpers refuse releases after
 * Android 9 (P); ActivityTaskManagerCompat carries the same operations for those releases.
 */
package app.hook;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ActivityManagerCompat {
    private static final String TAG = "ActivityManagerCompat";
    /**
     * Filled lazily by getActivityManagerClass.
     */
    private static Class activityManagerClass;
    public static String activityManagerClassName = "android.app.IActivityManager";

    public static Class getActivityManagerClass() throws ClassNotFoundException {
        if (activityManagerClass == null) {
            activityManagerClass = ClassLoaderUtil.forName("android.app.IActivityManager");
        }

        return activityManagerClass;
    }

    /**
     * Returns false for null or when the interface class cannot be loaded; otherwise it is an
     * instanceof test.
     */
    public static boolean isActivityManager(Object obj) {
        if (obj == null) {
            return false;
        } else {
            try {
                return getActivityManagerClass().isInstance(obj);
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }

    static int minSdkVersion = 17;

    /**
     * Passes Boolean.FALSE as the second argument; the Integer result is unboxed, so a null result
     * throws NullPointerException.
     */
    public static int getTaskIdForActivity(IBinder activityToken) throws Exception {
        Object am = ActivityManagerHolder.get();
        return (Integer) ReflectInvoker.invoke(getActivityManagerClass(), am, "getTaskForActivity", new Object[]{activityToken, Boolean.FALSE});
    }

    public static void publishProviders(IBinder token, List<Object> providerList) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class stubClass = getActivityManagerClass();
        // Looks the method up with the token's runtime class as the first parameter type, not
        // IBinder; whether that matches depends on how ReflectInvoker.findMethod compares types.
        Method m = ReflectInvoker.findMethod(stubClass, "publishContentProviders", token.getClass(), List.class);
        Object am = ActivityManagerHolder.get();
        m.invoke(am, token, providerList);

    }

    /**
     * Throws above P. From Lollipop through P it builds a TaskDescription from the activity's
     * application info and sets it on the token; any failure inside the try is swallowed. Below
     * Lollipop it does nothing.
     */
    public static void applyTaskDescription(Context context, IBinder token, ActivityInfo aInfo) throws Exception {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            throw new Exception("no support Q");
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Method m = ReflectInvoker.findMethod(getActivityManagerClass(), "setTaskDescription", IBinder.class, ActivityManager.TaskDescription.class);
                ActivityManager.TaskDescription desc = TaskDescriptionFactory.create(context, token, aInfo.applicationInfo);
                Object service = ActivityManagerHolder.get();
                m.invoke(service, token, desc);
            }
        } catch (Throwable t) {
            //ignore
        }
    }

    /**
     * Reads the token's current orientation and writes targetInfo.screenOrientation only when the
     * two differ. For example, a current value of 0 and a target of 1 leads to a set call with 1,
     * while equal values make no second call.
     */
    public static void setRequestedOrientationIfNeeded(IBinder token, ActivityInfo targetInfo) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                throw new Exception("no support Q");
            }
            Class activityManagerClass = getActivityManagerClass();
            Method getRequestedOrientation = ReflectInvoker.findMethod(activityManagerClass, "getRequestedOrientation", IBinder.class);
            Object am = ActivityManagerHolder.get();
            int requestedOrientation = (Integer) getRequestedOrientation.invoke(am, token);
            if (requestedOrientation != targetInfo.screenOrientation) {
                int screenOrientation = targetInfo.screenOrientation;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    throw new Exception("no support Q");
                }
                ReflectInvoker.findMethod(activityManagerClass, "setRequestedOrientation", IBinder.class, Integer.TYPE).invoke(am, token, screenOrientation);
            }
        }catch (InvocationTargetException e) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                String stack = Log.getStackTraceString(e);
                for(String text : stack.split("\n")){
                    if(text!=null&&text.contains("java.lang.IllegalStateException")&&text.contains("Only fullscreen activities can request orientation")){
                        return;
                    }
                }
            }
            throw new RuntimeException(String.format("setRequestedOrientationIfNeed token=%s targetInfo=%s/%s", token, targetInfo.packageName, targetInfo.name),e);
        } catch (Exception e) {
            throw new RuntimeException(String.format("setRequestedOrientationIfNeed token=%s targetInfo=%s/%s", token, targetInfo.packageName, targetInfo.name),e);
        }

    }

    /**
     * Tries the six-argument finishReceiver that ends with an int serviceId. If that lookup fails,
     * it falls back to the five-argument form and drops serviceId. Both forms pass false for the
     * boolean argument.
     */
    public static void finishReceiverCompat(IBinder who, int resultCode, String resultData, Bundle resultExtras, int serviceId) throws InvocationTargetException, IllegalAccessException, ClassNotFoundException, NoSuchMethodException {

        Object am = ActivityManagerHolder.get();
        Class activityManagerClass = getActivityManagerClass();
        Method finishReceiver = null;
        try{
            finishReceiver = ReflectInvoker.findMethod(activityManagerClass, "finishReceiver", IBinder.class, Integer.TYPE, String.class, Bundle.class, Boolean.TYPE, Integer.TYPE);
        }catch (Exception ignore){

        }
        if (finishReceiver != null) {
            finishReceiver.invoke(am, who, resultCode, resultData, resultExtras, false, serviceId);
        } else {
            ReflectInvoker.findMethod(activityManagerClass, "finishReceiver", IBinder.class, Integer.TYPE, String.class, Bundle.class, Boolean.TYPE).invoke(am, who, resultCode, resultData, resultExtras, false);
        }
    }

    /**
     * Picks the signature by SDK: from N it ends with an int, on Lollipop through M with a
     * boolean, and before Lollipop it has three parameters. Each form passes 0 and a null Intent
     * after the token, and the Boolean result is unboxed.
     */
    public static boolean finishActivity(IBinder token) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Object am = ActivityManagerHolder.get();
        Class activityManagerClass = getActivityManagerClass();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Method finishActivity = ClassLoaderUtil.getMethod(activityManagerClass, "finishActivity", new Class[]{IBinder.class, Integer.TYPE, Intent.class, Integer.TYPE});
            return (Boolean)finishActivity.invoke(am, token, 0, null, 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Method finishActivity = ClassLoaderUtil.getMethod(activityManagerClass, "finishActivity", new Class[]{IBinder.class, Integer.TYPE, Intent.class, Boolean.TYPE});
            return (Boolean)finishActivity.invoke(am, token, 0, null, false);
        } else {
            Method finishActivity = ClassLoaderUtil.getMethod(activityManagerClass, "finishActivity", new Class[]{IBinder.class, Integer.TYPE, Intent.class});
            return (Boolean)finishActivity.invoke(am, token, 0, null);
        }
    }


}

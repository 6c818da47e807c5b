/*
 * Carries the ActivityManagerCompat orientation and task description operations to releases after
 * Android 9. It calls the same methods on the hidden IActivityTaskManager through the object from
 * ActivityTaskManagerHolder. Both methods throw at P or below, so the caller must pick between the
 * two classes by SDK level. The interface class is loaded lazily and cached.
 */
package app.hook;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityTaskManagerCompat {
    private static final String TAG = "ActivityTaskManagerCompat";
    private static Class activityTaskManagerClass;

    private static Class getActivityTaskManagerClass() throws ClassNotFoundException {
        if (activityTaskManagerClass == null) {
            activityTaskManagerClass = ClassLoaderUtil.forName("android.app.IActivityTaskManager");
        }

        return activityTaskManagerClass;
    }

    /**
     * Writes the orientation only when it differs from targetInfo.screenOrientation. Every
     * failure, including the version check, is rethrown as RuntimeException naming the token and
     * component; unlike the ActivityManager version, no exception is tolerated.
     */
    public static void setRequestedOrientationIfNeeded(IBinder token, ActivityInfo targetInfo) {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                throw new Exception("no support for SDK_INT " + Build.VERSION.SDK_INT);
            }
            Class activityTaskManagerClass = getActivityTaskManagerClass();
            Method getRequestedOrientation = ReflectInvoker.findMethod(activityTaskManagerClass, "getRequestedOrientation", IBinder.class);
            Object am = ActivityTaskManagerHolder.get();
            int requestedOrientation = (Integer) getRequestedOrientation.invoke(am, token);
            if (requestedOrientation != targetInfo.screenOrientation) {
                int screenOrientation = targetInfo.screenOrientation;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    throw new Exception("no support for SDK_INT "+ Build.VERSION.SDK_INT);
                }
                ReflectInvoker.findMethod(activityTaskManagerClass, "setRequestedOrientation", IBinder.class, Integer.TYPE).invoke(am, token, screenOrientation);
            }
        }catch (InvocationTargetException e) {
            throw new RuntimeException(String.format("setRequestedOrientationIfNeed token=%s targetInfo=%s/%s", token, targetInfo.packageName, targetInfo.name),e);
        } catch (Exception e) {
            throw new RuntimeException(String.format("setRequestedOrientationIfNeed token=%s targetInfo=%s/%s", token, targetInfo.packageName, targetInfo.name),e);
        }

    }
    /**
     * The version check sits outside the try, so it reaches the caller as a checked Exception,
     * while errors inside the try are swallowed. Past that check the Lollipop test always passes.
     */
    public static void applyTaskDescription(Context context, IBinder token, ActivityInfo aInfo) throws Exception {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            throw new Exception("no support for SDK_INT " + Build.VERSION.SDK_INT);
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Method m = ReflectInvoker.findMethod(getActivityTaskManagerClass(), "setTaskDescription", IBinder.class, ActivityManager.TaskDescription.class);
                ActivityManager.TaskDescription desc = TaskDescriptionFactory.create(context, token, aInfo.applicationInfo);
                Object service = ActivityTaskManagerHolder.get();
                m.invoke(service, token, desc);
            }
        } catch (Throwable t) {
            //ignore
        }
    }
}

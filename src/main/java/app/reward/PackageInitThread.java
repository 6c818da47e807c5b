/*
 * Worker thread that first initializes the context, then initializes the package for one
 * ApplicationInfo, and releases one permit on the shared semaphore afterwards.
 */
package app.reward;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.concurrent.Semaphore;

final class PackageInitThread extends Thread {
    @Override
    public final void run() {
        try {
            ContextInitializer.initialize(this.context);
        } catch (Throwable th) {
        }
        // This runs even if the initializer failed, because that throwable is swallowed; the
        // permit below is released only after this call returns normally.
        PackageLoader.initPackage(this.context, this.info);
        this.semaphore.release(1);
    }

    PackageInitThread(Context context, ApplicationInfo applicationInfo, Semaphore semaphore) {
        this.context = context;
        this.info = applicationInfo;
        this.semaphore = semaphore;
    }

    final Context context;
    final ApplicationInfo info;
    final Semaphore semaphore;
}

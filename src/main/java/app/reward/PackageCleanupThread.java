/*
 * Worker thread that runs package cleanup for one ApplicationInfo, then releases one permit on the
 * shared semaphore to signal the waiting side.
 */
package app.reward;

import android.content.pm.ApplicationInfo;

import java.util.concurrent.Semaphore;

final class PackageCleanupThread extends Thread {
    @Override
    public final void run() {
        try {
            PackageLoader.cleanupPackage(this.info);
        } catch (Throwable th) {
        } finally {
            // The release sits in finally, so the permit comes back even when cleanup throws;
            // those errors are discarded.
            this.semaphore.release(1);
        }
    }

    PackageCleanupThread(ApplicationInfo applicationInfo, Semaphore semaphore) {
        this.info = applicationInfo;
        this.semaphore = semaphore;
    }

    final ApplicationInfo info;
    final Semaphore semaphore;
}

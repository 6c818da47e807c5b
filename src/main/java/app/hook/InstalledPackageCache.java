package app.hook;

import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.RemoteException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Thread-safe store of plugin infos and package signatures.
 */
public final class InstalledPackageCache
{
    // The plugins map
    private final Map<String, PluginInfo> plugins = new HashMap<String, PluginInfo>(20);
    /**
     * Guards every access to plugins. Reads may run together and writes are exclusive. It is
     * separate from signaturesLock, so the two maps are never locked together.
     */
    private final ReadWriteLock pluginLock = new ReentrantReadWriteLock();

    // The signatures map
    private final Map<String, Signature[]> signatures = new HashMap<String, Signature[]>();
    private final ReadWriteLock signaturesLock = new ReentrantReadWriteLock();

    /**
     * Gets the plugin info of the package, or null if there is none.
     */
    public final PluginInfo getPlugin(final String packageName)
    {
        try {
            this.pluginLock.readLock().lock();
            return this.plugins.get(packageName);
        } finally {
            this.pluginLock.readLock().unlock();
        }
    }

    /**
     * Put or change a package's mapping into the database.
     */
    public final PluginInfo putPlugin(final String packageName, final PluginInfo info)
    {
        try {
            this.pluginLock.writeLock().lock();
            // Returns the info this replaced for the package, or null if there was none.
            return this.plugins.put(packageName, info);
        } finally {
            this.pluginLock.writeLock().unlock();
        }
    }

    /**
     * Remove a package's mapping from the database.
     */
    public final PluginInfo removePlugin(final String packageName)
    {
        try {
            this.pluginLock.writeLock().lock();
            return this.plugins.remove(packageName);
        } finally {
            this.pluginLock.writeLock().unlock();
        }
    }

    /**
     * Check a package's mapping exists in the database.
     */
    public final boolean containsPlugin(final String packageName)
    {
        try {
            this.pluginLock.readLock().lock();
            return this.plugins.containsKey(packageName);
        } finally {
            this.pluginLock.readLock().unlock();
        }
    }

    /**
     * Gets a copy of all plugin infos, in no particular order.
     */
    public final Collection<PluginInfo> getAllPlugins()
    {
        try {
            this.pluginLock.readLock().lock();
            // Copied under the read lock, so callers iterate without holding it. Later puts and
            // removes don't show in the returned list.
            return new ArrayList<PluginInfo>(this.plugins.values());
        } finally {
            this.pluginLock.readLock().unlock();
        }
    }

    /**
     * Copies the plugins map, so it can be iterated safely
     * while packages are deleted.
     */
    private Map<String, PluginInfo> copyPlugins()
    {
        try {
            this.pluginLock.readLock().lock();
            return new HashMap<String, PluginInfo>(this.plugins);
        } finally {
            this.pluginLock.readLock().unlock();
        }
    }

    /**
     * @return the number of plugins.
     */
    public final int pluginCount()
    {
        try {
            this.pluginLock.readLock().lock();
            return this.plugins.size();
        } finally {
            this.pluginLock.readLock().unlock();
        }
    }

    /**
     * Deletes plugins whose package is no longer installed or whose file is missing.
     */
    public final void removeStalePackages(final PackageDeleter deleter)
            throws RemoteException
    {
        final List<String> packagesToDelete = new ArrayList<String>();
        final PackageManager pm = AppContextHolder.getPackageManager();
        // No lock is held in either loop. A plugin added after this snapshot is not checked in
        // this pass.
        final Map<String, PluginInfo> copy = this.copyPlugins();

        for (final String packageName : copy.keySet()) {
            final PluginInfo info = copy.get(packageName);

            // Installed packages unknown to the system are deleted.
            if (info instanceof InstalledPackageInfo) {
                boolean installed = false;
                try {
                    // Flags 0 because only existence matters. A missing package throws
                    // NameNotFoundException, which leaves installed false.
                    installed = pm.getPackageInfo(packageName, 0) != null;
                } catch (PackageManager.NameNotFoundException e) {
                    // the package is not installed
                }

                if (!installed) {
                    packagesToDelete.add(packageName);
                }

                // Installed packages are judged by the system alone, and their file is never
                // checked.
                continue;
            }

            // Other plugins are deleted when their file is missing.
            final File file = info.getFile();
            // A null file counts as missing.
            if (file == null || !file.exists()) {
                packagesToDelete.add(packageName);
            }
        }

        // Iterate the packagesToDelete.
        for (final String packageName : packagesToDelete) {
            // With a null observer nothing waits for the result. A RemoteException ends the loop,
            // and the packages after it are not deleted.
            deleter.deletePackage(packageName, (IPackageDeleteObserver) null, 0);
        }
    }

    /**
     * Stores the signatures of the package.
     */
    public final void putSignatures(final String packageName, final Signature[] signatures)
    {
        try {
            this.signaturesLock.writeLock().lock();
            // Stores the caller's array as given. A null array makes getSignatures return null, as
            // if none were stored.
            this.signatures.put(packageName, signatures);
        } finally {
            this.signaturesLock.writeLock().unlock();
        }
    }

    /**
     * Gets the signatures of the package, or null if not exists.
     */
    public final Signature[] getSignatures(final String packageName)
    {
        try {
            this.signaturesLock.readLock().lock();
            return this.signatures.get(packageName);
        } finally {
            this.signaturesLock.readLock().unlock();
        }
    }

    /**
     * Remove the signatures of the package.
     */
    public final Signature[] removeSignatures(final String packageName)
    {
        try {
            this.signaturesLock.writeLock().lock();
            return this.signatures.remove(packageName);
        } finally {
            this.signaturesLock.writeLock().unlock();
        }
    }
}

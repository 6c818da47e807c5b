/*
 * Keeps each plugin package's install mode and any pending operation in a map keyed by package
 * name, and persists that map as one JSON object written through an AtomicFile. load() fills the
 * map from the file once, or creates an empty file and a ".firstMark" file beside it when neither
 * the base nor the backup file exists. Changes go through setState, which feeds updateState, which
 * merges into the stored entry, normalizes it and either stores or drops it; putStates and
 * removeState change entries directly. Every public reader and writer holds `lock`, each change
 * rewrites the whole file through save(), and readers get copies rather than the stored objects.
 */
package app.hook;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores plugin states in a JSON file.
 */
public final class PluginStateStore
{
    // operation pending on a plugin
    public enum PluginOperation
    {
        /**
         * Each constant's string is what save() writes to JSON and what fromValue() maps back when
         * loading.
         */
        NONE("none"),
        REMOVING("removing"),
        REMOVING_KEEP_DATA("removing_keep_data"),
        INSTALLING_NODUAL("installing_nodual"),
        INSTALLING_DUAL("installing_dual"),
        PREINSTALLING("preinstalling"),
        PREINSTALLING_OK("preinstalling_ok");

        String value;

        PluginOperation(String opt)
        {
            this.value = opt;
        }

        /**
         * Linear scan over the constants; an unknown string, an empty string or null gives null
         * rather than an exception, so the constructors can pass raw JSON text straight in.
         */
        public static PluginOperation fromValue(String val)
        {
            for (PluginOperation opt : values())
            {
                if (opt.value.equals(val))
                {
                    return opt;
                }
            }
            return null;
        }

        /**
         * Treats a missing operation (null) the same as NONE.
         */
        public static boolean isNone(PluginOperation opt)
        {
            return opt == null || opt == NONE;
        }
    }

    // install state of a plugin
    public enum InstallMode
    {
        /**
         * Same string mapping as PluginOperation; "none" decodes to NONE, while any unrecognised
         * string decodes to null.
         */
        DUAL("dual"),
        NODUAL("nodual"),
        NONE("none");

        String value;

        InstallMode(String stat)
        {
            this.value = stat;
        }

        public static InstallMode fromValue(String val)
        {
            for (InstallMode stat : values())
            {
                if (stat.value.equals(val))
                {
                    return stat;
                }
            }
            return null;
        }

        public static boolean isNone(InstallMode stat)
        {
            return stat == null || stat == NONE;
        }
    }

    /**
     * Mutable record of one package's state; a null field means "not given", which merge() relies
     * on to leave the existing value in place.
     */
    public static final class PluginStateInfo
    {
        public Integer version;
        public PluginOperation opMode;
        public InstallMode state;
        public String apkName;
        public String packageName;

        // pending update
        public InstallMode newState;
        public String newApkName;
        public Integer newVersion;

        /**
         * Used by load(): the version strings are parsed with Integer.valueOf, so "12" becomes 12
         * while "abc" or null becomes null; enum strings go through fromValue. Note the argument
         * order: state, then apk name, then operation.
         */
        public PluginStateInfo(String pkgName, String ver, String state, String name,
                String opMode, String newStat, String newName, String newVersion
                )
        {
            if (ver != null)
            {
                try
                {
                    this.version = Integer.valueOf(ver);
                } catch (Exception e)
                {
                    this.version = null;
                }
            } else
            {
                this.version = null;
            }
            if (newVersion != null)
            {
                try
                {
                    this.newVersion = Integer.valueOf(newVersion);
                } catch (Exception e)
                {
                    this.newVersion = null;
                }
            } else
            {
                this.newVersion = null;
            }

            this.opMode = PluginOperation.fromValue(opMode);
            this.state = InstallMode.fromValue(state);
            this.packageName = pkgName;
            this.apkName = name;

            this.newState = InstallMode.fromValue(newStat);
            this.newApkName = newName;
        }

        /**
         * Typed form used by setState, which passes null for version, state and apkName so that a
         * later merge keeps the stored values.
         */
        public PluginStateInfo(String pkgName, Integer ver, InstallMode stat, String name,
                PluginOperation opt, InstallMode newStat, String newName, Integer newVersion)
        {
            this.version = ver;
            this.opMode = opt;
            this.state = stat;
            this.newState = newStat;
            this.apkName = name;
            this.packageName = pkgName;
            this.newApkName = newName;
            this.newVersion = newVersion;
        }

        /**
         * Field-by-field copy; every field holds an immutable Integer, String or enum, so the copy
         * can be changed without touching the original.
         */
        public PluginStateInfo(PluginStateInfo sti)
        {
            this.version = sti.version;
            this.opMode = sti.opMode;
            this.state = sti.state;
            this.newState = sti.newState;
            this.apkName = sti.apkName;
            this.packageName = sti.packageName;
            this.newApkName = sti.newApkName;
            this.newVersion = sti.newVersion;
        }

        /**
         * Copies only the non-null fields of info into this object, mutating and returning this.
         * Example: stored {state DUAL, apkName "a.apk"} merged with {opMode REMOVING, all else
         * null} gives {state DUAL, apkName "a.apk", opMode REMOVING}.
         */
        public PluginStateInfo merge(final PluginStateInfo info)
        {
            if (info.packageName != null)
            {
                this.packageName = info.packageName;
            }
            if (info.version != null)
            {
                this.version = info.version;
            }
            if (info.opMode != null)
            {
                this.opMode = info.opMode;
            }
            if (info.state != null)
            {
                this.state = info.state;
            }
            if (info.apkName != null)
            {
                this.apkName = info.apkName;
            }

            if (info.newState != null)
            {
                this.newState = info.newState;
            }
            if (info.newApkName != null)
            {
                this.newApkName = info.newApkName;
            }
            if (info.newVersion != null)
            {
                this.newVersion = info.newVersion;
            }

            return this;
        }

        @Override
        public String toString()
        {
            return String.format(
                    "PluginStateInfo{packageName:%s, version:%s, stat:%s, apkName:%s, opMode:%s, newState:%s, newApkName:%s, newVersion:%s}",
                    this.packageName == null ? "null" : this.packageName,
                    this.version == null ? "null" : this.version.toString(),
                    this.state == null ? "null" : this.state.value,
                    this.apkName == null ? "null" : this.apkName,
                    this.opMode == null ? "null" : this.opMode.value,
                    this.newState == null ? "null" : this.newState.value,
                    this.newApkName == null ? "null" : this.newApkName,
                    this.newVersion == null ? "null" : this.newVersion.toString()
                    );
        }
    }

    /**
     * Holds the "pluginstate_json_version" value read by load(); it stays null until a file
     * containing that key is loaded.
     */
    private String jsonVersion;

    /**
     * In-memory states keyed by package name; read and changed only while holding lock.
     */
    private SimpleMap<String, PluginStateInfo> states = new SimpleMap<String, PluginStateInfo>();

    private AtomicFile stateFile;
    private Context context;

    /**
     * Guards states and the file writes that save() performs.
     */
    Object lock = new Object();

    /**
     * Its path is the state file path plus ".firstMark"; while it exists, load() discards any
     * saved states.
     */
    File firstMarkFile;

    public PluginStateStore(Context c)
    {
        this.context = c;
        File f = new File(DataDirUtils.getDataDir(context));
        this.stateFile = new AtomicFile(f);
        // The mark file is placed next to the state file so both live in the same directory.
        this.firstMarkFile = new File(stateFile.baseFile.getPath() + ".firstMark");
        this.jsonVersion = null;
    }

    /**
     * 加载以前保存状态的文件
     *
     * @return true if a new, empty state file was created
     * @throws IOException
     */
    public boolean load() throws IOException
    {
        synchronized (lock)
        {
            // While the first mark file exists, saved states are discarded.
            if (this.firstMarkFile.exists())
            {
                // Both the base and the backup are deleted before an empty base is created, so no
                // older contents survive; the method returns without reading anything.
                this.stateFile.baseFile.delete();
                this.stateFile.backupFile.delete();
                this.stateFile.baseFile.createNewFile();
                return true;
            }

            // With no file at all, the mark file is created and the method returns true without
            // reading.
            if (!this.stateFile.baseFile.exists() && !this.stateFile.backupFile.exists())
            {
                this.firstMarkFile.createNewFile();
                this.stateFile.baseFile.createNewFile();
                return true;
            }

            StringBuilder builder = new StringBuilder();
            char[] buff = new char[512];
            InputStreamReader reader = null;
            try
            {
                // The whole file is read into memory 512 chars at a time before parsing.
                reader = new InputStreamReader(stateFile.openRead());
                int count;
                while ((count = reader.read(buff)) != -1)
                {
                    builder.append(buff, 0, count);
                }
                String data = builder.toString().trim();
                // An empty or whitespace-only file leaves the map unchanged.
                if (!TextUtils.isEmpty(data))
                {
                    JSONObject json = new JSONObject(data);
                    Iterator<String> it = json.keys();
                    while (it.hasNext())
                    {
                        try
                        {
                            String key = it.next();
                            if (TextUtils.isEmpty(key))
                            {
                                continue;
                            }
                            // the json version entry
                            if ("pluginstate_json_version".equals(key))
                            {
                                // The version entry is metadata, not a package, so it is not
                                // turned into a state.
                                this.jsonVersion = json.getString(key);
                                continue;
                            }
                            JSONObject val = json.getJSONObject(key);
                            // getString throws JSONException if "version" or "state" is missing,
                            // which skips only this entry. The literal "null" is how save() writes
                            // an absent value, so it is turned back into null.
                            String ver = val.getString("version");
                            if ("null".equals(ver))
                            {
                                ver = null;
                            }
                            String stat = val.getString("state");
                            String name = val.getString("apkName");
                            if ("null".equals(name))
                            {
                                name = null;
                            }

                            // save() writes "update" only when an operation other than NONE is
                            // pending. optString returns "" for a missing key, and fromValue("")
                            // gives null, so a missing field ends up null.
                            JSONObject update = val.optJSONObject("update");
                            String opMode = null;
                            String newState = null;
                            String newApkName = null;
                            String newVersion = null;
                            if (update != null)
                            {
                                opMode = update.optString("opMode");
                                newState = update.optString("newState");
                                newApkName = update.optString("newApkName");
                                if ("null".equals(newApkName))
                                {
                                    newApkName = null;
                                }
                                newVersion = update.optString("newVersion");
                                if ("null".equals(newVersion))
                                {
                                    newVersion = null;
                                }
                            }

                            // The JSON key is used as the package name.
                            PluginStateInfo info = new PluginStateInfo(key, ver, stat, name, opMode, newState, newApkName, newVersion);
                            states.put(key, info);
                        } catch (JSONException e)
                        {
                            continue;
                        }
                    }
                }
            } catch (Exception e)
            {
                // an unreadable state file leaves the states loaded so far
            } finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    } catch (IOException e)
                    {
                        // ignored
                    }
                }
            }

            // Returns false even when reading or parsing failed part way; entries put before the
            // failure stay in the map.
            return false;
        }
    }

    /**
     * Called only from methods that already hold lock; it writes the whole map. On any exception
     * failWrite is called, so the previous file contents are kept in place of a partial write.
     */
    private void save()
    {
        FileOutputStream fos = null;
        try
        {
            fos = stateFile.startWrite();
            JSONObject json = new JSONObject();

            // save json version
            json.put("pluginstate_json_version", "1.0");

            Iterator<String> it = states.keySet().iterator();
            while (it.hasNext())
            {
                String key = it.next();
                if (TextUtils.isEmpty(key))
                {
                    continue;
                }
                try
                {
                    PluginStateInfo v = states.get(key);
                    JSONObject val = new JSONObject();
                    // Null values are written as the string "null", which load() converts back to
                    // null; a null state is written as "none".
                    val.put("version", (v.version == null ? "null" : v.version.toString()));
                    val.put("state", (v.state == null ? InstallMode.NONE.value : v.state.value));
                    val.put("apkName", (TextUtils.isEmpty(v.apkName) ? "null" : v.apkName));
                    String opMode = v.opMode == null ? PluginOperation.NONE.value : v.opMode.value;
                    String newState = v.newState == null ? InstallMode.NONE.value : v.newState.value;
                    String newApkName = TextUtils.isEmpty(v.newApkName) ? "null" : v.newApkName;
                    String newVersion = (v.newVersion == null ? "null" : v.newVersion.toString());
                    // Pending-update fields are written only when an operation is pending, so
                    // newState, newApkName and newVersion of an entry whose opMode is NONE are not
                    // kept across a reload.
                    if (opMode != null && !opMode.equals(PluginOperation.NONE.value))
                    {
                        JSONObject update = new JSONObject();
                        update.put("opMode", opMode);
                        update.put("newState", newState);
                        update.put("newApkName", newApkName);
                        update.put("newVersion", newVersion);
                        val.put("update", update);
                    }
                    // The entry's own packageName is used as the key, not the map key; if
                    // serializing fails, the exception is caught and that entry is left out.
                    json.put(v.packageName, val);
                } catch (Exception e)
                {
                    continue;
                }
            }

            // getBytes uses the platform default charset; load() decodes with InputStreamReader's
            // default charset as well.
            fos.write(json.toString().getBytes());
            stateFile.finishWrite(fos);
        } catch (Exception e)
        {
            stateFile.failWrite(fos);
        }
    }

    /**
     * Returns a copy, so a caller's changes do not reach the stored state or the file unless
     * passed back through updateState or putStates.
     */
    public PluginStateInfo getState(String pkg)
    {
        synchronized (lock)
        {
            PluginStateInfo sti = states.get(pkg);
            if (sti != null)
            {
                return new PluginStateInfo(sti);
            }
            return null;
        }
    }

    /**
     * Builds a new map of copies of every non-null entry, taken under the lock so it reflects one
     * consistent moment.
     */
    public SimpleMap<String, PluginStateInfo> getAllStates()
    {
        synchronized (lock)
        {
            SimpleMap<String, PluginStateInfo> result = new SimpleMap<String, PluginStateInfo>();

            Iterator<String> it = states.keySet().iterator();
            while (it.hasNext())
            {
                String pkg = it.next();
                PluginStateInfo sti = states.get(pkg);
                if (sti != null)
                {
                    result.put(pkg, new PluginStateInfo(sti));
                }
            }
            return result;
        }
    }

    /**
     * The file is rewritten only when an entry was actually removed.
     */
    public void removeState(String pkg)
    {
        if (TextUtils.isEmpty(pkg))
        {
            return;
        }

        synchronized (lock)
        {
            if (states.containsKey(pkg))
            {
                states.remove(pkg);
                save();
            }
        }
    }

    /**
     * @param infos states to put as copies, replacing those of the same packages
     */
    public void putStates(Collection<PluginStateInfo> infos)
    {
        // Whole entries are replaced by copies, with no merge and no normalize; null items are
        // skipped, and the file is rewritten even if nothing changed.
        if (infos == null)
        {
            return;
        }

        synchronized (lock)
        {
            Iterator<PluginStateInfo> it = infos.iterator();
            while (it.hasNext())
            {
                PluginStateInfo sti = it.next();
                if (sti != null)
                {
                    states.put(sti.packageName, new PluginStateInfo(sti));
                }
            }
            save();
        }
    }

    /**
     * An entry needs a non-empty package name to be stored.
     */
    private static boolean isValid(PluginStateInfo info)
    {
        if (TextUtils.isEmpty(info.packageName))
        {
            return false;
        }
        return true;
    }

    /**
     * Replaces null enums with NONE and empty names with null, so the removal check in updateState
     * can compare against NONE directly; it returns false when the package name is empty.
     */
    private static boolean normalize(PluginStateInfo info)
    {
        if (info == null)
        {
            return false;
        }
        if (info.opMode == null)
        {
            info.opMode = PluginOperation.NONE;
        }
        if (info.newState == null)
        {
            info.newState = InstallMode.NONE;
        }
        if (info.state == null)
        {
            info.state = InstallMode.NONE;
        }
        if (TextUtils.isEmpty(info.apkName))
        {
            info.apkName = null;
        }
        if (TextUtils.isEmpty(info.newApkName))
        {
            info.newApkName = null;
        }
        if (TextUtils.isEmpty(info.packageName))
        {
            info.packageName = null;
            return false;
        }
        return true;
    }

    /**
     * Merges the given non-null fields into the stored entry for the package, or stores a new
     * entry when there is none.
     */
    public void updateState(PluginStateInfo info)
    {
        synchronized (lock)
        {
            // Works on a copy so the caller's object is never kept in the map.
            PluginStateInfo sti = new PluginStateInfo(info);

            if (!isValid(sti))
            {
                return;
            }

            PluginStateInfo old = states.get(sti.packageName);

            PluginStateInfo rs = null;
            if (old == null)
            {
                rs = sti;
            } else
            {
                // merge changes the stored object in place, so old and rs are the same instance.
                rs = old.merge(sti);
            }

            normalize(rs);

            // An entry with no install mode and no pending operation is dropped instead of stored.
            // Example: an entry in state NONE with opMode REMOVING is deleted once updateState
            // sets opMode NONE.
            if (rs.state == InstallMode.NONE && rs.opMode == PluginOperation.NONE)
            {
                if (states.containsKey(sti.packageName))
                {
                    states.remove(sti.packageName);
                    save();
                }
            } else
            {
                states.put(sti.packageName, rs);
                save();
            }

        }
    }

    /**
     * Sets the pending operation and the new state, apk name and version of the package.
     */
    public void setState(String packageName, PluginOperation opMode, InstallMode state, String apkName, Integer version)
    {
        // Ignored when the package name is empty.
        if (TextUtils.isEmpty(packageName))
        {
            return;
        }

        // With nothing to change, no merge or file write happens.
        if (opMode == null && state == null && apkName == null && version == null)
        {
            return;
        }

        // Arguments go into opMode, newState, newApkName and newVersion, while version, state and
        // apkName are null so the merge keeps their stored values; for example setState("p",
        // INSTALLING_DUAL, DUAL, "p.apk", 3) leaves state unchanged and records the pending
        // install.
        PluginStateInfo info = new PluginStateInfo(packageName, null, null, null, opMode, state, apkName, version);

        updateState(info);
    }
}

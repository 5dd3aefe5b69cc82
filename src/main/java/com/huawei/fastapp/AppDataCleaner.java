/*
 * Wipes the app's local data. clearAppData first runs clearAppState and then clearStorageDirs on
 * the given context. On API 24 and above it repeats both against the device-protected storage
 * context. One boolean, "activelyStopProtocol" in GlobalConfigStore, is carried across the
 * device-protected pass: it is read before that pass and written back afterwards if it was true.
 * clearStorageDirs ends by clearing the GRS preferences, while the static clear only hands one
 * hosted package to AppCacheCleaner.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.framework.common.PLSharedPreferences;

import java.io.File;

/**
 * app data cleaner
 *
 */
public class AppDataCleaner {

    public static final String TAG = "AppCleaner";

    /**
     * Name of the preferences file that clearGrsPrefs opens and clears.
     */
    public static final String GRS_PREF_NAME = "share_pre_grs_conf_com.huawei.fastapp";

    /**
     * Same value as Context.MODE_PRIVATE, passed to every getDir call below.
     */
    public static final int MODE_PRIVATE = 0;

    /**
     * Android N, the first API level that has createDeviceProtectedStorageContext and getDataDir.
     */
    public static final int API_LEVEL_N = 24;

    /**
     * clear app data
     *
     * @param context application context
     */
    public synchronized void clearAppData(@NonNull Context context) {
        // The credential-storage pass runs before the flag is read, so the flag reflects whatever
        // state survives this pass.
        clearAppState(context);
        clearStorageDirs(context);

        // keep the actively-stop-protocol flag across the device protected storage wipe
        boolean isActivelyStopProtocol = GlobalConfigStore.getInstance(context)
                .getBoolean("activelyStopProtocol", false);
        // sdkInt >= N clear device protected data dir
        if (Build.VERSION.SDK_INT >= API_LEVEL_N) {
            // Any exception from the device-protected pass is swallowed, so the flag below is
            // still restored when that pass fails.
            try {
                Context deviceProtectedStorageContext = context.createDeviceProtectedStorageContext();
                if (deviceProtectedStorageContext != null) {
                    clearAppState(deviceProtectedStorageContext);
                    clearStorageDirs(deviceProtectedStorageContext);
                }
            } catch (Exception e) {
                //ignore
            }
        }

        // Only a true flag is written back; when it was false nothing is written after the wipe.
        if (isActivelyStopProtocol) {
            GlobalConfigStore.getInstance(context).putBoolean("activelyStopProtocol", true);
        }
    }

    /**
     * clear app state
     *
     * @param context application context
     */
    public final void clearAppState(@NonNull Context context) {
        // Releases the MyAppManager singleton, then clears the stores bound to this context, so
        // calling it with the device-protected context clears that storage's copies.
        MyAppManager.getInstance().release();
        FastAppPreferenceManager.getInstance(context).clear();
        SettingsStore.getInstance(context).clear3();
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // the file may still exist briefly after this returns.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .clear()
                .apply();
    }

    /**
     * clear data store dir
     *
     * @param context
     */
    public final void clearStorageDirs(@NonNull Context context) {
        // getExternalCacheDir and getExternalFilesDir can return null when external storage is
        // unavailable; logFile skips null.
        File extCacheDir = context.getExternalCacheDir();
        logFile("extCacheDir",extCacheDir);
        FileStorageHelper2.deleteGeneralFile(extCacheDir);
        File extFileDir = context.getExternalFilesDir(null);
        logFile("extFileDir",extFileDir);
        FileStorageHelper2.deleteGeneralFile(extFileDir);
        File cacheDir = context.getCacheDir();
        logFile("cacheDir",cacheDir);
        FileStorageHelper2.deleteGeneralFile(cacheDir);
        File fileDir = context.getFilesDir();
        logFile("fileDir", fileDir);
        FileStorageHelper2.deleteGeneralFile(fileDir);

        // getDir creates the "app_" prefixed directory if it is missing, so each of these three
        // calls may create a directory only for it to be deleted.
        File securityDir = context.getDir("security",MODE_PRIVATE);
        logFile("security",securityDir);
        FileStorageHelper2.deleteGeneralFile(securityDir);
        File resourceDir = context.getDir("resource",MODE_PRIVATE);
        logFile("resourceDir",resourceDir);
        FileStorageHelper2.deleteGeneralFile(resourceDir);

        File appDatabaseDir = context.getDir("database", MODE_PRIVATE);
        logFile("appDatabaseDir",appDatabaseDir);
        FileStorageHelper2.deleteGeneralFile(appDatabaseDir);
        // getDatabasePath(".") yields the databases directory followed by "."; the canonical path
        // resolves that to the directory itself, e.g. ".../com.x/databases".
        File databaseDir = context.getDatabasePath(".");
        if (databaseDir != null) {
            String dir = null;
            // If canonicalisation throws, dir stays null and the isEmpty check skips the database
            // deletion.
            try {
                dir = databaseDir.getCanonicalPath();
            } catch (Exception e) {
                //ignore
            }
            if (!TextUtils.isEmpty(dir)) {
                if (!dir.endsWith("databases")) {
                    // A path not ending in "databases" loses its last segment, e.g. "/a/b/c"
                    // becomes "/a/b".
                    int pos = dir.lastIndexOf(File.separator);
                    dir = dir.substring(0, pos);
                }
                logPath("databaseDir",dir);
                FileStorageHelper2.deleteGeneralFile(new File(dir));
            }
        }

        // The data directory is taken to be the cache directory's parent only when that parent
        // ends with the package name, e.g. "/data/user/0/com.x/cache" gives "/data/user/0/com.x".
        // Otherwise it stays null and the shared_prefs and pre-N data-dir deletions are skipped.
        String dataDirPath = null;
        if (cacheDir != null) {
            String dir = null;
            try {
                dir = cacheDir.getCanonicalPath();
            } catch (Exception e) {
                //ignore
            }
            if (!TextUtils.isEmpty(dir)) {
                int pos = dir.lastIndexOf(File.separator);
                String parentDir = dir.substring(0, pos);
                if (parentDir.endsWith(context.getPackageName())) {
                    dataDirPath = parentDir;
                }
                logPath("dataDirPath",dataDirPath);
            }
        }
        if (dataDirPath != null) {
            // Shared preference XML files live in "shared_prefs" directly under the data
            // directory.
            String sharePrefDir = dataDirPath + File.separator + "shared_prefs";
            logPath("sharePrefDir",sharePrefDir);
            FileStorageHelper2.deleteGeneralFile(new File(sharePrefDir));
        }

        // sdkInt > M using #getDataDir, else using upper passing #dataDirPath
        if (Build.VERSION.SDK_INT >= API_LEVEL_N) {
            // From API 24 the whole data directory is deleted whether or not dataDirPath was
            // derived above.
            File appDataDir = context.getDataDir();
            logFile("dataDir",appDataDir);
            FileStorageHelper2.deleteGeneralFile(appDataDir);
        } else if (dataDirPath != null) {
            // Below API 24 the derived dataDirPath is the only way to reach the data directory
            // root.
            logPath("dataDirPath",dataDirPath);
            FileStorageHelper2.deleteGeneralFile(new File(dataDirPath));
        }
        // 清除grs 预置文件
        clearGrsPrefs(context);
    }

    /**
     * delete grs pref xml
     *
     * @param context application context
     */
    public final void clearGrsPrefs(@NonNull Context context) {
        // Clears the GRS configuration through PLSharedPreferences instead of deleting its file by
        // path.
        PLSharedPreferences preferences =
                new PLSharedPreferences(context, GRS_PREF_NAME);
        preferences.clear();
    }

    /**
     * Resolves the canonical path of a non-null file; neither the result nor the type label is
     * kept.
     */
    public final void logFile(String type , File file){
        if (file != null) {
            FileUtils2.getCanonicalPathOrNull(file);
        }
    }

    public final void logPath(String type , String path){
    }

    /**
     * Removes what one hosted app left in the engine's cache (the loader runs it off the UI thread on
     * each load from API 28 on). Its database and files stay; see AppCacheCleaner for those.
     *
     * @param context context
     * @param packageName the hosted app's package
     */
    public static void clear(Context context, String packageName) {
        AppCacheCleaner.cleanAppCache(context, packageName);
    }
}

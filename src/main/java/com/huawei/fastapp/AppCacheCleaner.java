/*
 * Deletes and measures a quick app's on-device storage, keyed by its package name. Each clean
 * method returns false at once for a null context or empty package name. Otherwise it resolves one
 * directory through FastappDirUtils, always passing false as the last argument, and removes it
 * with deleteRecursively. Some clean methods first clear AppStorageHelper data or the
 * InstanceAaidCache entry. The size methods add FileStorageHelper2 totals for several directories
 * and database files. shouldCheckShortcut compares the time since a stored check time against
 * ONE_DAY_MILLIS.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class AppCacheCleaner {
    public static final String TAG = "CacheManager";

    public static final String RPK_LOADER_ACTIVITY_ENTRY =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry";

    public static final String PAGE_LOADER_ACTIVITY_ENTRY =
            "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. The value is a boxed Long, so the comparison in
     * shouldCheckShortcut unboxes it.
     */
    public static final Long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * 清除APP Cache
     *
     * @param context context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean cleanAppCache(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        // The cached id is removed before the deletion and regardless of its outcome, so it is
        // gone even when this method returns false.
        InstanceAaidCache.getInstance().removeAppId(packageName);
        new StringBuilder().append("cleanAppCache: pkgName=").append(packageName);
        // Uses the engine-level cache directory; cleanAppCacheDir removes the package-level one. A
        // missing directory makes deleteRecursively return false, so "nothing to delete" also
        // reports false.
        File cacheDir = FastappDirUtils.getCacheEngineDir(context, packageName, false);
        return deleteRecursively(cacheDir);
    }

    /**
     * 清除App DataBase
     *
     * @param context context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean cleanAppDatabase(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        String dbName = "app." + packageName + ".db";
        new StringBuilder().append("cleanAppDataBase: appDBName=").append(dbName);
        // Android's deleteDatabase returns false when the database did not exist. An app that
        // never created one of the two databases therefore makes this method return false even
        // though the other was deleted.
        boolean isAppDBDeleted = context.deleteDatabase(dbName);
        // Runs whatever the first delete returned, and its own outcome is not part of the result.
        AppStorageHelper.cleanDatabaseData(context, packageName);
        String webDbName = "app." + packageName + ".web.db";
        boolean isAppWebDBDeleted = context.deleteDatabase(webDbName);
        // Both deletes have already run at this point, so a failure on the first does not skip the
        // second.
        return isAppDBDeleted && isAppWebDBDeleted;
    }

    /**
     * cleanAppFiles
     *
     * @param context context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean cleanAppFilesDir(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        new StringBuilder().append("cleanAppFiles: pkgName=").append(packageName);
        File filesEngineDir = FastappDirUtils.getFilesEngineDir(context, packageName, false);

        return deleteRecursively(filesEngineDir);
    }

    /**
     * cleanAppMassFiles
     *
     * @param context context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean cleanAppMassFiles(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        new StringBuilder().append("cleanAppMassFiles: pkgName=").append(packageName);
        File externalFilesEngineDir =
                FastappDirUtils.getExternalFilesEngineDir(context, packageName, false);
        // Mass-file cleanup through AppStorageHelper runs before the directory delete, and its
        // outcome does not affect the returned value.
        AppStorageHelper.cleanMassFiles(context, packageName);
        return deleteRecursively(externalFilesEngineDir);
    }

    /**
     * cleanAppGameMassFiles
     *
     * @param context context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean cleanAppGameMassFiles(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        new StringBuilder().append("cleanAppMassFiles: pkgName=").append(packageName);

        // Same steps as cleanAppMassFiles, but on the package-level external files directory
        // instead of the engine-level one.
        File externalFilesPackageDir =
                FastappDirUtils.getExternalFilesPackageDir(context, packageName, false);
        AppStorageHelper.cleanMassFiles(context, packageName);
        return deleteRecursively(externalFilesPackageDir);
    }

    /**
     * cleanAppCacheDir
     *
     * @param context context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean cleanAppCacheDir(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        InstanceAaidCache.getInstance().removeAppId(packageName);
        new StringBuilder().append("cleanAppCache: pkgName=").append(packageName);
        // The package-level cache directory, in contrast to the engine-level one that
        // cleanAppCache deletes. Both methods drop the InstanceAaidCache entry first.
        File cacheDir = FastappDirUtils.getCachePackageDir(context, packageName, false);
        return deleteRecursively(cacheDir);
    }

    /**
     * cleanAppFilesRoot
     *
     * @param context context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean cleanAppFilesRoot(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        new StringBuilder().append("cleanAppFiles: pkgName=").append(packageName);
        // The package-level files directory, while cleanAppFilesDir deletes the engine-level one.
        File filesPackageDir = FastappDirUtils.getFilesPackageDir(context, packageName, false);
        return deleteRecursively(filesPackageDir);
    }

    /**
     * app/pref
     *
     * @param context context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean cleanAppPref(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        new StringBuilder().append("cleanAppPref: pkgName=").append(packageName);
        File pref = FastappDirUtils.getPrefDir(context, packageName, false);
        return deleteRecursively(pref);
    }

    /**
     * app/resource
     *
     * @param context context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean cleanAppResource(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        new StringBuilder().append("cleanAppResource: pkgName=").append(packageName);
        File resource = FastappDirUtils.getResourceDir(context, packageName, false);
        return deleteRecursively(resource);
    }

    /**
     * Deletes depth-first: a plain file is deleted directly, and a directory has its children
     * deleted before the directory itself. Returns false for null, for a path that does not exist,
     * and for an entry that is neither a file nor a directory.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.exists()) {
            if (dir.isFile()) {
                return dir.delete();
            }
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                // listFiles returns null when the directory cannot be listed. The code then tries
                // to delete the directory directly, and that attempt fails if the directory still
                // holds entries.
                if (files == null || files.length == 0) {
                    return dir.delete();
                }
                for (File file : files) {
                    // Stops at the first child that cannot be deleted. Later siblings and the
                    // directory itself stay in place, so a failed call can leave the tree partly
                    // removed.
                    if (!deleteRecursively(file)) {
                        return false;
                    }
                }
                return dir.delete();
            }
            return false;
        }
        return false;
    }

    /**
     * 获取APP Cache目录大小
     *
     * @param context context
     * @param packageName packageName
     * @return size
     */
    public static long getCacheDataSize(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return 0;
        }
        new StringBuilder().append("getDataSize: pkgName=").append(packageName);

        File cacheDir = FastappDirUtils.getCacheEngineDir(context, packageName, false);
        // The cache total is this engine cache directory plus the cache size reported by
        // AppStorageHelper. For example, 4,000 bytes here and 1,000 from the helper gives 5,000.
        long cacheDirSize = FileStorageHelper2.getTotalSize(cacheDir);
        new StringBuilder().append("getAppCacheSize cacheDirSize=").append(cacheDirSize);

        return cacheDirSize + AppStorageHelper.getCacheSize(context, packageName);
    }

    /**
     * 获取数据文件大小
     *
     * @param context context
     * @param packageName packageName
     * @return long
     */
    public static long getTotalDataSize(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return 0;
        }
        new StringBuilder().append("getDataSize: pkgName=").append(packageName);

        File filesDir = FastappDirUtils.getFilesEngineDir(context, packageName, false);
        long filesDirSize = FileStorageHelper2.getTotalSize(filesDir);

        File filesPackageDir = FastappDirUtils.getFilesPackageDir(context, packageName, false);
        long filesPackageDirSize = FileStorageHelper2.getTotalSize(filesPackageDir);

        File cacheDir = FastappDirUtils.getCacheEngineDir(context, packageName, false);
        long cacheDirSize = FileStorageHelper2.getTotalSize(cacheDir);

        File cachePackageDir = FastappDirUtils.getCachePackageDir(context, packageName, false);
        long cachePackageDirSize = FileStorageHelper2.getTotalSize(cachePackageDir);


        // External directories can be null, for example without external storage. Each one is
        // null-checked and counts as 0 when absent. The internal directories above are passed to
        // getTotalSize without a check.
        long externalCacheEngineDirSize = 0;
        File externalCacheEngineDir =
                FastappDirUtils.getExternalCacheEngineDir(context, packageName, false);
        if (externalCacheEngineDir != null) {
            externalCacheEngineDirSize = FileStorageHelper2.getTotalSize(externalCacheEngineDir);
        }

        long externalCachePackageDirSize = 0;
        File externalCachePackageDir =
                FastappDirUtils.getExternalCachePackageDir(context, packageName, false);
        if (externalCachePackageDir != null) {
            externalCachePackageDirSize = FileStorageHelper2.getTotalSize(externalCachePackageDir);
        }

        long externalFilesEngineSize = 0;
        File externalFilesEngineDir =
                FastappDirUtils.getExternalFilesEngineDir(context, packageName, false);
        if (externalFilesEngineDir != null) {
            externalFilesEngineSize = FileStorageHelper2.getTotalSize(externalFilesEngineDir);
        }

        File externalFilesPackageDir =
                FastappDirUtils.getExternalFilesPackageDir(context, packageName, false);
        long externalFilesPackageSize = 0;
        if (externalFilesPackageDir != null) {
            externalFilesPackageSize = FileStorageHelper2.getTotalSize(externalFilesPackageDir);
        }

        // game user files
        File quickAppExternalDir =
                FastappDirUtils.getExternalFilesEngineDir(context, "games", false);
        // "games" takes the place of the package name when the directory is resolved.
        // AppStorageHelper then reports this package's user file size inside that shared games
        // directory. The same is done at engine and package level.
        long userFileSizeOfG = AppStorageHelper.getUserFileSize(packageName, quickAppExternalDir);
        new StringBuilder().append(" game user File size : ").append(userFileSizeOfG);

        File packageExternalFilesPackageDir =
                FastappDirUtils.getExternalFilesPackageDir(context, "games", false);
        long mPackageFileSize = AppStorageHelper.getUserFileSize(packageName, packageExternalFilesPackageDir);

        // app-db
        String dbName = "app." + packageName + ".db";
        String webDbName = "app." + packageName + ".web.db";
        // Each database name is measured through getDatabaseFileSize, which sizes the path from
        // Context.getDatabasePath.
        long appDBSize = getDatabaseFileSize(context, dbName);
        long appWebDBSize = getDatabaseFileSize(context, webDbName);
        long dbSize = appDBSize + appWebDBSize;
        long noBackupSize = AppStorageHelper.getNoBackupSize(context, packageName);

        new StringBuilder().append("getDataSize: filesDirSize=").append(filesDirSize).append(",cacheDirSize=").append(cacheDirSize).append(", massDirSize=").append(externalFilesEngineSize).append(",dbSize=").append(dbSize);
        // Adds twelve parts: four internal directories, four external directories, two games
        // user-file sizes, the two databases as dbSize, and the no-backup size. Every part is a
        // long.
        return filesDirSize + cacheDirSize + externalFilesEngineSize + dbSize + userFileSizeOfG
                + noBackupSize + filesPackageDirSize + cachePackageDirSize
                + externalFilesPackageSize + mPackageFileSize + externalCacheEngineDirSize
                + externalCachePackageDirSize;
    }

    /**
     * The context is not null-checked here. getTotalDataSize checks it before calling, but any
     * other caller must do the same.
     */
    public static long getDatabaseFileSize(Context context, String dbName) {
        File databaseFile = context.getDatabasePath(dbName);
        long databaseFileDMSize = 0;
        if (databaseFile != null) {
            try {
                // getCanonicalPath can throw IOException. The catch keeps that failure from
                // stopping the size measurement that follows.
                new StringBuilder().append("databaseFile PATH=").append(databaseFile.getCanonicalPath()).append(",isExist=").append(databaseFile.exists());
            } catch (IOException ex) {
                // ignore
            }

            databaseFileDMSize = FileStorageHelper2.getTotalSize(databaseFile);
        }
        return databaseFileDMSize;
    }

    /**
     * 距上次检查快捷方式已满一天时返回 true。
     *
     * @param context context
     * @return boolean
     */
    public static boolean shouldCheckShortcut(Context context) {
        // Starts as true, so only a recent check turns it off. When no time is stored,
        // lastCheckTime is 0 and the difference is always at least a day.
        boolean shouldCheck = true;

        long currentTime = System.currentTimeMillis();
        PreferencesStore preferenceStore =
                new PreferencesStore(context, "FastAppPrefs");
        // The stored time is only read here. Writing it must happen elsewhere, or this method
        // returns true on every call.
        long lastCheckTime = preferenceStore.getLong("clean_short_cut_check_time", 0L);
        new StringBuilder().append("shouldCheckShortcut currentTime ").append(currentTime)
                .append(" lastCheckTime ").append(lastCheckTime);
        // Example: with lastCheckTime 1,000,000, a current time of 87,399,999 gives a difference
        // of 86,399,999 and returns false, while 87,400,000 returns true. A clock earlier than the
        // stored time gives a negative difference and also returns false.
        if (currentTime - lastCheckTime < ONE_DAY_MILLIS) {
            shouldCheck = false;
        }
        return shouldCheck;
    }
}

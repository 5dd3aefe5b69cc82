/*
 * Static helpers that delete and measure the storage held for one package: files, preferences,
 * resources, caches, external mass storage, databases and a FinClip applet temp path. Each clean
 * method rejects a null context or empty package name, resolves a directory through
 * FastappDirUtils and hands it to deleteRecursively. The size methods sum
 * FileStorageHelper.getFileSize over the same directories. Some clean methods first drop the
 * package from InstanceAaidCache or call AppStorageHelper. The class keeps no state of its own;
 * only shouldCheckShortcut reads a stored value.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.utils.FileStorageHelper;

import java.io.File;

/**
 * 快应用内部缓存管理器
 */
public class AppCacheManager {
    public static final String logTag = "CacheManager";
    /**
     * Fully qualified activity class names kept as plain strings.
     */
    public static final String rpkLoaderActivityEntry = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry";
    public static final String pageLoaderActivityEntry = "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms; computed in long arithmetic because the leading 1000L
     * is a long.
     */
    public static final Long oneDayMillis = 1000L * 60 * 60 * 24;

    /**
     * 检查是否需要清理快捷方式,一天只清理一次
     *
     * @param context 上下文
     * @return true:需要清理
     */
    public static boolean shouldCheckShortcut(Context context) {
        long currentTime = System.currentTimeMillis();
        PreferencesStore pref =
                new PreferencesStore(context, "FastAppPrefs");
        // A missing key yields 0, so the first call on a device returns true.
        long lastCheckTime = pref.getLong("clean_short_cut_check_time", 0L);
        // If the clock has been set back below the stored time, the difference is negative and the
        // result is false.
        if (currentTime - lastCheckTime >= oneDayMillis) {
            return true;
        }
        return false;
    }

    /**
     * clean App Files
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return deleted: true/false
     */
    public static boolean cleanAppFiles(Context context, String pkgName) {
        // A false result means either invalid input or nothing deleted; callers cannot tell the
        // two apart.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        File filesFile = FastappDirUtils.getFilesEngineDir(context, pkgName, false);
        // A directory that was never created makes deleteRecursively return false, so an app with
        // no files reports false.
        return deleteRecursively(filesFile);
    }

    /**
     * clean App Pref
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return deleted: true/false
     */
    public static boolean cleanAppPreferences(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        File filesFile = FastappDirUtils.getPrefDir(context, pkgName, false);
        return deleteRecursively(filesFile);
    }

    /**
     * clean App Resources
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return deleted: true/false
     */
    public static boolean cleanAppResources(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        File filesFile = FastappDirUtils.getResourceDir(context, pkgName, false);
        return deleteRecursively(filesFile);
    }

    /**
     * clean App CacheFile Cache
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return deleted: true/false
     */
    public static boolean cleanAppCache(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // The in-memory entry is removed before the disk deletion, so it is gone even if deletion
        // fails.
        InstanceAaidCache.getInstance().removeAppId(pkgName);
        File cacheFile = FastappDirUtils.getCacheEngineDir(context, pkgName, false);
        return deleteRecursively(cacheFile);
    }

    public static boolean cleanAppPrivateFiles(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // Targets the package-level files directory, not the engine-level one that cleanAppFiles
        // deletes.
        File filesFile = FastappDirUtils.getFilesPackageDir(context, pkgName, false);
        return deleteRecursively(filesFile);
    }

    public static boolean cleanAppSecondaryMassFiles(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        File cacheFile = FastappDirUtils.getExternalFilesPackageDir(context, pkgName, false);
        // The AppStorageHelper cleanup runs whatever happens to the directory; the return value
        // reflects only the directory deletion.
        AppStorageHelper.cleanMassFiles(context, pkgName);
        return deleteRecursively(cacheFile);
    }

    /**
     * clean App mass file
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return deleted: true/false
     */
    public static boolean cleanAppMassFiles(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        File cacheFile = FastappDirUtils.getExternalFilesEngineDir(context, pkgName, false);
        // Same order as cleanAppSecondaryMassFiles, but on the engine-level external files
        // directory.
        AppStorageHelper.cleanMassFiles(context, pkgName);
        return deleteRecursively(cacheFile);
    }

    public static boolean cleanAppTempCache(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        InstanceAaidCache.getInstance().removeAppId(pkgName);
        File cacheFile = FastappDirUtils.getCachePackageDir(context, pkgName, false);
        return deleteRecursively(cacheFile);
    }

    /**
     * clean App DataBase
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return true -- delete succeed false -- delete failed
     */
    public static boolean cleanAppDatabase(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        String appDBName = "app." + pkgName + ".db";
        // Both deleteDatabase results are stored before being combined, so the web database is
        // deleted even when the first call returns false.
        boolean appDbFlag = context.deleteDatabase(appDBName);
        AppStorageHelper.cleanDatabaseData(context, pkgName);
        String appWebDBName = "app." + pkgName + ".web.db";
        boolean appWebDbFlag = context.deleteDatabase(appWebDBName);
        // True only if both databases existed and were deleted; for example, a package with no web
        // database returns false even though its app database was removed.
        return appDbFlag && appWebDbFlag;
    }

    /**
     * 获取数据库文件大小
     *
     * @param context 上下文
     * @param dbName 数据库名称
     * @return 数据库文件大小
     */
    public static long getDatabaseSize(Context context, String dbName) {
        // The database name is resolved to a path in the app's database directory; the file itself
        // may not exist.
        File databaseFile = context.getDatabasePath(dbName);
        long dbSize = 0;
        if (databaseFile != null) {
            dbSize = FileStorageHelper.getFileSize(databaseFile);
        }
        return dbSize;
    }

    /**
     * 获取应用-包清除文件总数居
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return 总容量
     */
    public static long getAppDataSize(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        // The four internal directories are measured directly; the external lookups below are
        // null-checked first.
        long filesDirSize = FileStorageHelper.getFileSize(FastappDirUtils.getFilesEngineDir(context, pkgName, false));

        long privateFilesDirSize = FileStorageHelper.getFileSize(FastappDirUtils.getFilesPackageDir(context, pkgName, false));

        long cacheDirSize = FileStorageHelper.getFileSize(FastappDirUtils.getCacheEngineDir(context, pkgName, false));

        long tempCacheDirSize = FileStorageHelper.getFileSize(FastappDirUtils.getCachePackageDir(context, pkgName, false));

        long tempDirSize = 0;
        File tempDir = FastappDirUtils.getExternalCacheEngineDir(context, pkgName, false);
        if (tempDir != null) {
            tempDirSize = FileStorageHelper.getFileSize(tempDir);
        }

        long prefDirSize = 0;
        File customPrefDir = FastappDirUtils.getExternalCachePackageDir(context, pkgName, false);
        if (customPrefDir != null) {
            prefDirSize = FileStorageHelper.getFileSize(customPrefDir);
        }

        long massDirSize = 0;
        File massDir = FastappDirUtils.getExternalFilesEngineDir(context, pkgName, false);
        if (massDir != null) {
            massDirSize = FileStorageHelper.getFileSize(massDir);
        }
        long secondaryMassDirSize = 0;
        File secondaryMassDir = FastappDirUtils.getExternalFilesPackageDir(context, pkgName, false);
        if (secondaryMassDir != null) {
            secondaryMassDirSize = FileStorageHelper.getFileSize(secondaryMassDir);
        }

        // Game user files live in the shared "games" external directories and are picked out by
        // pkgName inside AppStorageHelper.
        long gameUserFileSize =
                AppStorageHelper.getUserFileSize(pkgName, FastappDirUtils.getExternalFilesEngineDir(context, "games", false));
        long gameSecondaryMassFileSize =
                AppStorageHelper.getUserFileSize(pkgName, FastappDirUtils.getExternalFilesPackageDir(context, "games", false));

        // Uses the same two database names that cleanAppDatabase deletes, so the reported size
        // matches what that method removes.
        long dbSize = getDatabaseSize(context, "app." + pkgName + ".db");
        String webDBPath = "app." + pkgName + ".web.db";
        dbSize += getDatabaseSize(context, webDBPath);


        long accountSize = AppStorageHelper.getNoBackupSize(context, pkgName);

        // Twelve figures are added; dbSize already covers both database files.
        return filesDirSize + cacheDirSize + massDirSize + dbSize + gameUserFileSize + accountSize
                + privateFilesDirSize + tempCacheDirSize + secondaryMassDirSize + gameSecondaryMassFileSize +
                tempDirSize + prefDirSize;
    }

    public static long getAppCacheSize(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        // Counts only the engine cache directory plus the helper's cache figure, not the package
        // cache directory that cleanAppTempCache deletes.
        long cacheDirSize = FileStorageHelper.getFileSize(FastappDirUtils.getCacheEngineDir(context, pkgName, false));
        cacheDirSize += AppStorageHelper.getCacheSize(context, pkgName);
        return cacheDirSize;
    }

    public static boolean cleanFinClipAppCache(Context context, String pkgName, boolean removeUsedApplet) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        InstanceAaidCache.getInstance().removeAppId(pkgName);
        // With removeUsedApplet set, only the applet record is removed and no files are touched;
        // the method then returns true.
        if (removeUsedApplet) {
            FinClipHelper.getInstance().removeUsedApplet2(pkgName);
        } else {
            FinClipHelper.getInstance().clearScopeList(context, pkgName);
            String appletTempPath = FinClipHelper.getInstance().getAppletTempPath2(context, pkgName);
            // No temp path means nothing to delete, which is reported as success.
            if (TextUtils.isEmpty(appletTempPath)) {
                return true;
            }
            File cacheFile = new File(appletTempPath);
            return deleteRecursively(cacheFile);
        }
        return true;
    }

    public static long getFinClipAppCacheSize(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        long cacheSize = 0;
        String appletTempPath = FinClipHelper.getInstance().getAppletTempPath2(context, pkgName);
        if (TextUtils.isEmpty(appletTempPath)) {
            // An empty path is logged and reported as size 0.
            FastLogUtils.eF(logTag, "getFinClipAppCacheSize failed, appletTempPath is empty, pkgName:" + pkgName);
            return 0;
        }
        File cacheFile = new File(appletTempPath);
        cacheSize = FileStorageHelper.getFileSize(cacheFile);
        return cacheSize;
    }

    /**
     * Deletes depth-first: for a directory a holding file b and directory c with file d, it
     * deletes b, then d, then c, then a; the order follows listFiles.
     */
    public static boolean deleteRecursively(File file) {
        // A null or missing file returns false, so an already absent target counts as a failed
        // delete.
        if (null == file || !file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return file.delete();
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // A null listing (I/O error) is treated like an empty one; the delete then fails if
            // the directory still has entries.
            if (files == null || files.length == 0) {
                return file.delete();
            }
            for (File f : files) {
                // The first failing child stops the walk, leaving its later siblings and the
                // parent directory in place.
                if (!deleteRecursively(f)) {
                    return false;
                }
            }
            return file.delete();
        }
        // Reached for entries that are neither a regular file nor a directory.
        return false;
    }
}

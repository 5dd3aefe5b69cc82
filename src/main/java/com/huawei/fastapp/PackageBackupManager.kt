package com.huawei.fastapp

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickapp.framework.utils.QAFileUtils
import java.io.File

/**
 * Keeps a backup of a package's resource directory under
 * cache/backup_package/temp_resource_backup, so that a failed update can be rolled back,
 * and reads the version code of installed and cached packages.
 */
object PackageBackupManager {
    private val TAG = "InstallInterceptor"

    /**
     * backup resource
     * @param packageName pkg name
     */
    fun backupSource(context: Context, packageName: String) {
        val sourceFile = FastappDirUtils.getResourceDir(context,packageName,false)
        val backupFile = getBackupFile(context, packageName)
        // The old backup is deleted first so the rename targets an empty path and no stale copy is
        // left for a later rollback.
        UnzipUtils.deleteRecursively(backupFile)
        if (sourceFile.exists()) {
            // renameTo moves the directory instead of copying it, so the resource dir is gone
            // afterwards. A false result is only logged.
            val result = sourceFile.renameTo(backupFile)
            FastLogUtils.iF(TAG, "rename $packageName source file finish, result=$result")
        } else {
            FastLogUtils.iF(TAG, "$packageName source file not exist")
        }
    }

    /**
     * remove backup file
     * @param packageName pkg name
     */
    fun removeBackup(context: Context, packageName: String) {
        UnzipUtils.deleteRecursively(getBackupFile(context, packageName))
        FastLogUtils.iF(TAG, "install $packageName update success, remove backup file.");
    }

    /**
     * get cache dir, in case package update failure, we can rollback all resource.
     *
     * @return backup dir
     */
    fun getBackupDir(context: Context): File {
        val dir = File(context.cacheDir, "backup_package")
        // The mkdirs result is ignored; it is also false when the directory already exists.
        dir.mkdirs()
        val packageBackupDir = File(dir, "temp_resource_backup")
        packageBackupDir.mkdirs()
        return packageBackupDir
    }

    /**
     * get backup file by pkg name
     *
     * @param packageName pkg name
     * @return backup file
     */
    fun getBackupFile(context: Context, packageName: String): File {
        return File(getBackupDir(context), packageName)
    }

    /**
     * get installed version by pkg
     *
     * @param packageName pkg name
     * @return version code, or empty if the package is not installed
     */
    fun getInstalledVersion(context: Context, packageName: String): String {
        val source = FastappDirUtils.getResourceDir(context, packageName, false)
        // An empty string, never null, marks a package that is not installed.
        return if (!source.exists()) {
            ""
        } else readVersionCode(context, source)
    }

    /**
     * get cache version by pkg
     *
     * @param packageName pkg name
     * @return version code, or empty if the package is not cached
     */
    fun getCachedVersion(context: Context, packageName: String): String {
        // Same as getInstalledVersion, but reads the temporary resource dir.
        val cached = FastappDirUtils.getResourceTmpDir(context, packageName, false, true)
        return if (!cached.exists()) {
            ""
        } else readVersionCode(context, cached)
    }

    /**
     * read package version
     * @param pathFile pathFile
     * @return version
     */
    fun readVersionCode(context: Context, pathFile: File): String {
        val manifestFile = File(pathFile, "manifest.json")
        if (!manifestFile.exists()) {
            return ""
        }
        val manifest = QAFileUtils.loadFileOrAsset(manifestFile.canonicalPath, context)
        if (!TextUtils.isEmpty(manifest)) {
            val jsonObj = JSON.parseObject(manifest)
            // If getInteger throws NumberFormatException, version stays 0, so the result is "0"
            // and not an empty string.
            var version = 0;
            try {
                version = jsonObj.getIntValue("versionCode")
            } catch (e: NumberFormatException) {
            }

            // A present, non-empty manifest always yields a number string. A missing or empty
            // manifest gives "".
            return version.toString()
        }
        return ""
    }

    /**
     * rollback package
     * @param packageName packageName
     * */
    fun rollbackPackage(context: Context, packageName: String) {
        val mSource = FastappDirUtils.getResourceDir(context, packageName, false)
        val backupFile = getBackupFile(context, packageName)
        if (backupFile.exists()) {
            // A successful move consumes the backup. A failed one is only logged and leaves the
            // backup in place.
            val result = backupFile.renameTo(mSource)
            FastLogUtils.iF(TAG, "rollback $packageName finish, result=$result")
        } else {
            FastLogUtils.iF(TAG, "$packageName backup file not exist")
        }
    }
}

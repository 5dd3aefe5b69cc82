/*
 * Resolves app-private directories for log storage. getLogDirectory picks a root: in GEPLog debug
 * mode it uses getRootDirectory, and otherwise the internal files directory. It then appends
 * "/Log/", creates that directory if needed, and returns the path or null on any failure.
 * getRootDirectory prefers the external app-private files directory when
 * isExternalStorageAvailable reports true, and falls back to internal storage otherwise. External
 * storage counts as available when it is mounted or when it is not removable.
 */
package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;

import java.io.File;
import java.io.IOException;

/**
 * 存储管理器
 */
public final class StorageUtil {

    /**
     * 生成日志目录
     *
     * @param context context
     * @return 日志目录
     */
    public static String getLogDirectory(Context context) {
        // A null context yields null rather than an exception.
        if (context == null) {
            return null;
        }
        String rootDir;
        if (GEPLog.isDebug()) {
            rootDir = getRootDirectory(context);
        } else {
            File f = context.getFilesDir();
            if (f == null) {
                return null;
            }
            try {
                // getCanonicalPath resolves the path fully and may throw IOException, which is
                // logged and turned into null.
                rootDir = f.getCanonicalPath();
            } catch (IOException e) {
                GEPLog.e("StorageManage",
                    "getCanonicalPath failed, e: " + e.toString());
                rootDir = null;
            }
        }
        if (rootDir == null) {
            return rootDir;
        }
        // Example: a root of "/x/files" becomes "/x/files/Log/". The trailing slash is part of the
        // returned value.
        rootDir = rootDir + "/Log/";
        File tempFile = new File(rootDir);
        if (!tempFile.exists()) {
            boolean result = tempFile.mkdirs();
            // If the directory cannot be created, null is returned instead of a path that does not
            // exist.
            if (!result) {
                return null;
            }
        }
        return rootDir;
    }

    /**
     * 当前环境SD卡是否可用
     *
     * @return SD卡是否可用
     */
    public static boolean isExternalStorageAvailable() {
        try {
            // Non-removable storage counts as available whatever its reported state. Only
            // removable storage has to be mounted.
            return Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState()) || !isExternalStorageRemovable();
        } catch (Exception e) {
            GEPLog.e("StorageManage",
                "externalStorageAvailable failed, e: " + e.toString());
        }
        return false;
    }

    public static String getRootDirectory(Context context) {
        String result = null;
        /*
         * 外部存储中的应用私有目录
         */
        if (isExternalStorageAvailable()) {
            // getExternalFilesDir can return null, for example when storage is not ready, and the
            // code then falls through to internal storage.
            File esf = context.getExternalFilesDir(null);
            if (esf != null) {
                try {
                    result = esf.getCanonicalPath();
                } catch (IOException e) {
                    GEPLog.e("StorageManage",
                        "getGEPRoot failed when ES available, e: " + e.toString());
                }
                // Returns here even when the canonical lookup failed and result is still null. The
                // internal fallback is used only when the external directory itself is null.
                return result;
            }
        }
        try {
            /*
             * 内部存储中的应用私有目录
             */
            result = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            GEPLog.e("StorageManage",
                "getGEPRoot failed when getCanonicalPath, e: " + e.toString());
        }
        return result;
    }

    /**
     * Always true, so isExternalStorageRemovable always queries Environment.
     */
    public static boolean isApiSupported() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
        if (isApiSupported()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }
}

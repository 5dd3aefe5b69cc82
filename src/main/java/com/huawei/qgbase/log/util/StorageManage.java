/*
 * Resolves the directory for log files under the app's external or internal files directory, and
 * creates it if needed. getQGKLog chooses the root by debug mode and appends LOG. getSDKRoot
 * prefers external storage when externalStorageAvailable allows it.
 */
package com.huawei.qgbase.log.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.huawei.qgbase.log.QGLog;

import java.io.File;
import java.io.IOException;

public final class StorageManage {
    public static final String LOG = "/Log/";

    private static final String TAG = "StorageManage";

    private StorageManage() {}

    /**
     * True when storage is mounted or is not removable; any exception is logged and yields false.
     */
    public static boolean externalStorageAvailable() {
        boolean isAvailable = false;
        try {
            String state = Environment.getExternalStorageState();
            isAvailable = Environment.MEDIA_MOUNTED.equals(state) || !isExternalStorageRemovable();
        } catch (Exception e) {
            QGLog.e(TAG, "externalStorageAvailable failed, e: " + e.toString());
        }
        return isAvailable;
    }


    /**
     * Returns null when the directory is absent and mkdirs fails, so callers must check before
     * writing.
     */
    public static String getQGKLog(Context context) {
        String dir;
        if (QGLog.isDebug()) {
            dir = getSDKRoot(context) + LOG;
        } else {
            File fd = context.getFilesDir();
            if (fd == null) {
                return null;
            }
            dir = fd.getAbsolutePath() + LOG;
        }

        File file = new File(dir);
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * Falls back to the canonical internal files path; the result is null only if that lookup also
     * fails.
     */
    public static String getSDKRoot(Context context) {
        String dir = null;
        if (externalStorageAvailable()) {
            File f = context.getExternalFilesDir(null);
            if (f != null) {
                dir = f.getAbsolutePath();
            }
        }

        if (dir == null) {
            try {
                dir = context.getFilesDir().getCanonicalPath();
            } catch (IOException e) {
                QGLog.e(TAG, "getSDKRoot failed, e: " + e.toString());
            }
        }

        return dir;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Before Gingerbread storage is treated as removable, so availability rests on the mounted
     * state alone.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
        if (hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }
}

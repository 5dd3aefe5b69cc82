package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Util class for storage operations
 */
public abstract class StorageUtils3 {
    public static final String ANDROID_DATA_PATH = "/Android/data/";

    /**
     * get path of the app files directory, the external one if available
     *
     * @param context context
     * @return files directory path, or null if it cannot be resolved
     */
    public static String getAppRoot(Context context) {
        // External storage is preferred. If getExternalFilesDir returns null or canonicalizing
        // fails, the internal files directory is used.
        if (isExternalStorageAvailable()) {
            File extFiles = context.getExternalFilesDir(null);
            if (null != extFiles) {
                try {
                    return extFiles.getCanonicalPath();
                } catch (IOException e) {
                    Logger6.error("getAppRoot", " file getCanonicalPath error");
                }
            }
        }
        // fall back to the internal files directory
        try {
            return context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            Logger6.error("getAppRoot", " context getCanonicalPath error");
            // null is returned only when the internal path also cannot be canonicalized.
            return null;
        }
    }

    public static boolean isExternalStorageAvailable() {
        boolean result = false;
        try {
            // Non-removable storage counts as available even when unmounted. An
            // ArrayIndexOutOfBoundsException from these calls counts as unavailable.
            result = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable();
        } catch (ArrayIndexOutOfBoundsException exception) {
            Logger6.error("StorageUtils", exception.toString());
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
        // Before Gingerbread this stays true, so availability then depends on the mounted state
        // alone.
        boolean result = true;
        if (BuildVersion.isAtLeastGingerbread()) {
            result = Environment.isExternalStorageRemovable();
        }
        return result;
    }
}

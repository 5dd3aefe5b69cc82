/*
 * Reports the storage state of a path through Environment.getExternalStorageState(File), with the
 * platform calls placed in per-API-level nested classes.
 */
package com.huawei.fastapp;

import android.os.Environment;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.File;

/**
 * StorageCompat
 *
 */
public final class StorageCompat {
    public static final String TAG = "EnvironmentCompat";

    public static final String UNKNOWN = "unknown";

    public StorageCompat() {

    }

    @NonNull
    public static String getStorageState(@NonNull File path) {
        // Api21Impl requires API 21, so callers of getStorageState must run on API 21 or higher.
        return StorageCompat.Api21Impl.getExternalStorageState(path);
    }

    @RequiresApi(19)
    public static class Api19Impl {
        public Api19Impl() {
        }

        @DoNotInline
        public static String getStorageState(File path) {
            return Environment.getStorageState(path);
        }
    }

    @RequiresApi(21)
    public static class Api21Impl {
        public Api21Impl() {
        }

        @DoNotInline
        public static String getExternalStorageState(File path) {
            return Environment.getExternalStorageState(path);
        }
    }
}

package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

/**
 * Deletes, off the calling thread, the package files an uninstalled app leaves beside the
 * directories the cache cleaners handle: its preload directory and its resource temp and update
 * directories.
 */
public class PackageCleanTask {
    private static final String TAG = "PackageCleanTask";

    private final Context context;

    private final String packageName;

    public PackageCleanTask(Context context, String packageName) {
        this.context = context.getApplicationContext();
        this.packageName = packageName;
    }

    public void execute() {
        ExecutorHolder.getExecutor().execute(this::clean);
    }

    final void clean() {
        delete(FastappDirUtils.getPreloadDir(context, packageName, false));
        delete(FastappDirUtils.getResourceTmpDir(context, packageName, false, false));
        delete(FastappDirUtils.getResourceTmpDir(context, packageName, false, true));
    }

    private static void delete(File dir) {
        if (dir != null && dir.exists() && !FileUtils6.deleteRecursively(dir)) {
            FastLogUtils.eF(TAG, "delete failed: " + dir.getName());
        }
    }
}

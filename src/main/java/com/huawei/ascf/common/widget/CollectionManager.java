package com.huawei.ascf.common.widget;

import android.content.Context;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

/**
 * Static entry point for collection; the real work is done by a callback set through
 * setCollectCallback. Until one is set every call only logs, and isCollect returns false. A null
 * pkgInfo is rejected for insert and query, while removeCollect passes pkgName through unchanged.
 */
@KeepNotProguard
public class CollectionManager {
    /**
     * Callback used to handle collection operations.
     */
    private static CollectCallback collectCallback;

    /**
     * Log tag for collection manager.
     */
    public static final String TAG = "CollectionManager";

    /**
     * Inserts a package into the collection list.
     *
     * @param context  the context
     * @param pkgInfo  the package information
     */
    public static void insertCollect(Context context, PkgInfo pkgInfo) {
        if (collectCallback == null) {
            AscfTrace.e(TAG, "collectCallback is null");
            return;
        }

        if (pkgInfo == null) {
            AscfTrace.e(TAG, "pkgInfo is null");
            return;
        }

        collectCallback.insertCollect(context, pkgInfo);
    }

    /**
     * Checks whether a package is collected.
     *
     * @param context  the context
     * @param pkgInfo  the package information
     * @return true if collected, otherwise false
     */
    public static boolean isCollect(Context context, PkgInfo pkgInfo) {
        if (collectCallback == null) {
            AscfTrace.e(TAG, "collectCallback is null");
            return false;
        }

        if (pkgInfo == null) {
            AscfTrace.e(TAG, "pkgInfo is null");
            return false;
        }

        return collectCallback.isCollect(context, pkgInfo);
    }

    /**
     * Removes a package from the collection list.
     *
     * @param context  the context
     * @param pkgName  the package name
     */
    public static void removeCollect(Context context, String pkgName) {
        if (collectCallback == null) {
            AscfTrace.e(TAG, "collectCallback is null");
            return;
        }

        collectCallback.removeCollect(context, pkgName);
    }

    /**
     * Sets the callback used to handle collection operations.
     *
     * @param callback collection callback
     */
    public static void setCollectCallback(CollectCallback callback) {
        collectCallback = callback;
    }
}

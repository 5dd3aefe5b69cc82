package com.huawei.ascf.common.widget;

import android.content.Context;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

/**
 * Callback interface for collection operations.
 *
 */
@KeepNotProguard
public interface CollectCallback {
    /**
     * Inserts the package into the collection list.
     *
     * @param context  runtime context
     * @param pkgInfo  package info
     */
    void insertCollect(Context context, PkgInfo pkgInfo);

    /**
     * Checks whether the package is collected.
     * @param context  runtime context
     * @param pkgInfo  package info
     * @return true if collected, false otherwise
     */
    boolean isCollect(Context context, PkgInfo pkgInfo);

    /**
     * Removes the package from collection list.
     *
     * @param context  runtime context
     * @param pkgName  package name
     */
    void removeCollect(Context context, String pkgName);
}

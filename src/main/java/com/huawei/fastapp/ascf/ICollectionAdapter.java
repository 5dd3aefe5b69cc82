package com.huawei.fastapp.ascf;

import android.content.Context;

/**
 * Collection store. Removal takes only the package name, while insert and lookup take the full
 * AtomicServicePackageInfo.
 */
public interface ICollectionAdapter {
    /**
     * Delete collection
     *
     * @param context Context
     * @param pkgName Package
     */
    void removeCollect(Context context, String pkgName);

    /**
     * Add collection
     *
     * @param context   Context
     * @param pkgInfo   PkgInfo
     */
    void insertCollect(Context context, AtomicServicePackageInfo pkgInfo);

    /**
     * Is collect
     *
     * @param context   Context
     * @param pkgInfo   PkgInfo
     * @return boolean
     */
    boolean isCollect(Context context, AtomicServicePackageInfo pkgInfo);
}

/*
 * Maps the collect operations for atomic services onto AppIconCache, keyed by package name, with
 * all work done synchronously on the calling thread.
 */
package com.huawei.fastapp.commons.adapter.ascf;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ascf.AtomicServicePackageInfo;
import com.huawei.fastapp.ascf.ICollectionAdapter;
import com.huawei.fastapp.AppIconInfo;
import com.huawei.fastapp.AppIconCache;
import com.huawei.fastapp.utils.FastLogUtils;

public class CollectionAdapter implements ICollectionAdapter {
    private static final String TAG = "CollectionAdapter";

    @Override
    public boolean isCollect(Context context, @NonNull AtomicServicePackageInfo pkgInfo) {
        // A package counts as collected exactly when AppIconCache holds an entry for its package
        // name.
        boolean ret = AppIconCache.getInstance().contains(context, pkgInfo.getPkgName());
        FastLogUtils.iF(TAG, "isCollect: " + ret);
        return ret;
    }

    @Override
    public void insertCollect(Context context, AtomicServicePackageInfo pkgInfo) {
        // The stored entry is built from the whole package info, while removal needs only the
        // package name.
        AppIconInfo appIconInfo = new AppIconInfo(pkgInfo);
        AppIconCache.getInstance().insert(context, appIconInfo);
    }

    @Override
    public void removeCollect(Context context, String pkgName) {
        AppIconCache.getInstance().remove(context, pkgName);
    }
}

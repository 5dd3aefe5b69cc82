/*
 * Fallback implementation that reports every capability as unavailable: each boolean query returns
 * false for any context, size, path or version. updateApkSource does nothing, and
 * getLastRunningTime returns 0. IPackageManagerUtil names this class as its default through
 * @DefaultImpl.
 */
package com.huawei.appgallery.foundation.pm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;

public class DefaultPackageManagerUtils implements IPackageManagerUtil {
    @Override
    public boolean canSilentInstall(Context paramContext) {
        return false;
    }

    @Override
    public void updateApkSource(ApkUpgradeInfo paramApkUpgradeInfo) {
    }

    @Override
    public boolean isSupportShareDir(Context paramContext) {
        return false;
    }

    @Override
    public boolean isSupportAutoUpdate(Context paramContext) {
        return false;
    }

    @Override
    public boolean isEnoughToInstall(@NonNull Context paramContext, long uncompressSize) {
        // Returns false for any size, including zero or negative values.
        return false;
    }

    @Override
    public boolean isEnoughToInstall(@NonNull Context paramContext, @NonNull String filePath) {
        return false;
    }

    @Override
    public boolean fitTargetApk(@NonNull Context paramContext, @NonNull String ver, int verInt) {
        return false;
    }

    @Override
    public long getLastRunningTime() {
        return 0;
    }
}

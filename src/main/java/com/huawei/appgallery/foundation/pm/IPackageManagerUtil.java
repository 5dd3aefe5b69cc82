/*
 * Contract for device-dependent install queries: silent install, shared directory and auto update
 * support, space checks, version fit and last running time. PackageManager obtains an
 * implementation through InterfaceBusManager.callMethod on each call, and @DefaultImpl names
 * DefaultPackageManagerUtils as the one used when no other is supplied.
 */
package com.huawei.appgallery.foundation.pm;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.application.pkgmanage.model.update.ApkUpgradeInfo;

@DefaultImpl(DefaultPackageManagerUtils.class)
public interface IPackageManagerUtil extends IApi {
    boolean canSilentInstall(Context context);

    void updateApkSource(ApkUpgradeInfo apkUpgradeInfo);

    boolean isSupportShareDir(Context context);

    boolean isSupportAutoUpdate(Context context);

    /**
     * Two overloads: one checks a known uncompressed size, the other a file path.
     */
    boolean isEnoughToInstall(@NonNull Context context, long uncompressSize);

    boolean isEnoughToInstall(@NonNull Context context, @NonNull String filePath);

    boolean fitTargetApk(@NonNull Context paramContext, @NonNull String ver, int verInt);

    long getLastRunningTime();
}

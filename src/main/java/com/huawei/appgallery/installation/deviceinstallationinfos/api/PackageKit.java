package com.huawei.appgallery.installation.deviceinstallationinfos.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Package queries of the installation kit that answer null instead of throwing.
 */
public final class PackageKit {
    private PackageKit() {
    }

    /**
     * The application info of an installed package, or null when it is not installed or the query fails.
     */
    public static ApplicationInfo getApplicationInfoSafe(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}

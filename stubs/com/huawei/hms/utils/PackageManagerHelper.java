// Stand-in for the HMS core SDK's package state lookup (outside code): reads the package's state from the device's PackageManager.
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Existence and the enabled flag are read; a null name or missing manager counts as not installed.
 */
public class PackageManagerHelper {
    public enum PackageStates {
        ENABLED,
        DISABLED,
        NOT_INSTALLED
    }

    private final PackageManager packageManager;

    public PackageManagerHelper(Context context) {
        packageManager = context.getPackageManager();
    }

    public PackageStates getPackageStates(String packageName) {
        if (packageName == null || packageManager == null) {
            return PackageStates.NOT_INSTALLED;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return info.enabled ? PackageStates.ENABLED : PackageStates.DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return PackageStates.NOT_INSTALLED;
        }
    }
}

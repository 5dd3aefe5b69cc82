package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package manager queries of the store kits.
 */
public final class PackageManagerUtils {
    private static final String TAG = "PackageManagerUtils";

    private PackageManagerUtils() {
    }

    /**
     * The package's info with the given flags, or null when it is not installed or the query fails.
     */
    public static PackageInfo getPackageInfo(String packageName, Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.warn(TAG, "not found: " + packageName);
        } catch (RuntimeException e) {
            AppLogger.warn(TAG, "getPackageInfo failed: " + packageName);
        }
        return null;
    }
}

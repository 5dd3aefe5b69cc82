/*
 * Looks up PackageInfo through the PackageManager, either for an installed package by name or for
 * an archive file by path. The two short methods request signatures and meta-data, and the
 * WithFlags variants take any flag combination.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * package utils
 */
public class PackageUtils2 {
    public static final String TAG = "PackageKit";

    /**
     * get installed package info
     *
     * @param packageName str
     * @param context cxt
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfo(String packageName, Context context) {
        return getPackageInfoWithFlags(packageName, context,
                PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
    }

    /**
     * Returns null instead of throwing: a missing package is logged as a warning, and any other
     * failure is logged as an error.
     */
    public static PackageInfo getPackageInfoWithFlags(String packageName, Context context, int flags) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.warn(TAG, "not found: " + packageName);
        } catch (Exception e) {
            AppLogger.error(TAG, "PackageInfo exception " + packageName);
        }
        return packageInfo;
    }

    /**
     * get uninstall package info
     *
     * @param context cxt
     * @param packageArchivePath str
     * @return PackageInfo
     */
    public static PackageInfo getArchivePackageInfo(Context context, String packageArchivePath) {
        return getArchivePackageInfoWithFlags(context, packageArchivePath,
                PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA);
    }

    /**
     * Unlike the installed-package lookup, nothing is caught here, so any exception from the
     * PackageManager reaches the caller.
     */
    public static PackageInfo getArchivePackageInfoWithFlags(Context context, String packageArchivePath, int flags) {
        return context.getPackageManager().getPackageArchiveInfo(packageArchivePath, flags);
    }
}

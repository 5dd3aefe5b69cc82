/*
 * Answers package queries for fast apps. Only isInstalled checks for a shortcut. The other three
 * getters read one field from the installed-app record in FastAppDBManager, each through its own
 * fresh lookup via loadAppInfo. Each getter returns null when no record exists or the lookup
 * fails.
 */
package com.huawei.fastapp.commons.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.utils.FastAppLog;

public class PackageManagerAdapter implements PackageManagerApi {

    private static final String TAG = "PackageManagerAdapter";

    /**
     * The answer depends only on whether a shortcut exists, not on the database record.
     */
    @Override
    public boolean isInstalled(Context context, String pkgName) {
        return ShortcutUtils.hasShortcut(context, pkgName);
    }

    @Override
    public String getAppPath(Context context, String pkgName) {
        String appLoadPath = null;
        InstalledAppItem appRecord = loadAppInfo(context, pkgName);
        if (appRecord != null) {
            appLoadPath = appRecord.getLoadPath();
        }
        return appLoadPath;
    }

    /**
     * The value returned is the record's getAppId field.
     */
    @Override
    public String getAppVersion(Context context, String pkgName) {
        String appVersion = null;
        InstalledAppItem appRecord = loadAppInfo(context, pkgName);
        if (appRecord != null) {
            appVersion = appRecord.getAppId();
        }
        return appVersion;
    }

    /**
     * The value returned is the record's getLoadPathHash field.
     */
    @Override
    public String getAppType(Context context, String pkgName) {
        String appType = null;
        InstalledAppItem appRecord = loadAppInfo(context, pkgName);
        if (appRecord != null) {
            appType = appRecord.getLoadPathHash();
        }
        return appType;
    }

    /**
     * Every Throwable is caught and logged at debug level, so callers get null both when the
     * package is unknown and when the lookup fails.
     */
    @Nullable
    private InstalledAppItem loadAppInfo(Context context, String pkgName) {
        InstalledAppItem appRecord = null;
        try {
            FastAppDBManager fastAppDBManager = new FastAppDBManager(context);
            appRecord = fastAppDBManager.getInstalledAppByPkg(pkgName);
        } catch (Throwable e) {
            FastAppLog.debug(TAG, "getAppLoadPath failed.");
        }
        return appRecord;
    }
}

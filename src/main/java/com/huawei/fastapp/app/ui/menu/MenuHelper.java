/*
 * Static helpers that decide from the current app whether the custom menu applies, and that expose
 * the app's version and id. Each method prefers AppManager's current app, reading getCacheType and
 * getIcon. Otherwise it falls back to the top page's minimum platform version and package name.
 * The custom-menu list comes from an injected WhitelistProvider and is cached until
 * clearCustomMenuCache.
 */
package com.huawei.fastapp.app.ui.menu;

import com.huawei.fastapp.app.AppManager;
import com.huawei.fastapp.app.helper.WhitelistProvider;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.QuickAppCommon;

import java.util.List;

public class MenuHelper {
    public static final int MIN_VERSION_CODE = 1070;
    private static List<String> customMenuList;
    private static WhitelistProvider whitelistProvider;

    /**
     * True only if the version is at least MIN_VERSION_CODE and the id is not in the list. For
     * example, version 1080 with an id in the list gives false, and 1060 gives false without
     * reading the list. With no provider set the list is skipped, so 1080 gives true.
     */
    public static boolean shouldShowCustomMenu() {
        AppInfo appInfo = QuickAppCommon.INSTANCE.getTopPage();
        com.huawei.fastapp.app.model.AppInfo hapAppInfo = AppManager.getInstance().getCurrentApp();
        if (appInfo == null && hapAppInfo == null) {
            return false;
        }
        int cacheType;
        String packageId;
        if (hapAppInfo != null) {
            cacheType = hapAppInfo.getCacheType();
            packageId = hapAppInfo.getIcon();
        } else {
            cacheType = appInfo.getMinPlatformVersion();
            packageId = appInfo.getPackageName();
        }
        boolean enoughVersion = cacheType >= MIN_VERSION_CODE;
        boolean inWhitelist = false;
        if (enoughVersion && packageId != null && whitelistProvider != null) {
            // Fetched from the provider once and kept for later calls until clearCustomMenuCache
            // sets it back to null.
            customMenuList = customMenuList != null ? customMenuList : whitelistProvider.getCustomMenuList();
            inWhitelist = customMenuList.contains(packageId);
        }
        return enoughVersion && !inWhitelist;
    }

    public static void setWhitelistProvider(WhitelistProvider whitelistProvider1) {
        whitelistProvider = whitelistProvider1;
    }

    public static int getMinVersionCode() {
        AppInfo appInfo = QuickAppCommon.INSTANCE.getTopPage();
        com.huawei.fastapp.app.model.AppInfo hapAppInfo = AppManager.getInstance().getCurrentApp();
        if (appInfo == null && hapAppInfo == null) {
            // With no current app this reports exactly MIN_VERSION_CODE, so a caller comparing
            // against it sees the minimum as met.
            return MIN_VERSION_CODE;
        }
        if (hapAppInfo != null) {
            return hapAppInfo.getCacheType();
        }
        return appInfo.getMinPlatformVersion();
    }

    public static String getAppId() {
        AppInfo appInfo = QuickAppCommon.INSTANCE.getTopPage();
        com.huawei.fastapp.app.model.AppInfo hapAppInfo = AppManager.getInstance().getCurrentApp();
        if (appInfo == null && hapAppInfo == null) {
            // With no current app there is no id to report.
            return null;
        }
        if (hapAppInfo != null) {
            return hapAppInfo.getIcon();
        }
        return appInfo.getPackageName();
    }

    public static void clearCustomMenuCache() {
        customMenuList = null;
    }

}

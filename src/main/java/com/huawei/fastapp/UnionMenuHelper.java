/*
 * Decides whether the unified menu is shown for the current app, using static state that callers
 * set, such as full-screen mode, menu-bar presence, a rule result and a cached custom-menu list.
 * App information comes from the page router when it has one, and otherwise from the app context.
 * shouldShowUnionMenu applies the full-screen menu-bar rule and then defers to
 * isUnionMenuSupported. That method applies a country split, an APK-loader setting, a minimum
 * version and the whitelist's custom-menu package list.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.List;

public class UnionMenuHelper {
    public static final String TAG = "UnionMenu";

    public static final int MIN_VERSION = 1070;
    public static final String ENABLED_RULE = "1";

    public static boolean fullScreen = false;
    /**
     * null means no menu-bar preference has been set, which disables the full-screen rule in
     * shouldShowUnionMenu.
     */
    public static Boolean menuBar = null;
    public static String ruleResult = "";
    /**
     * Filled lazily from the whitelist on first use and kept until clearCustomMenuList resets it.
     */
    public static List<String> customMenuList = null;

    public static boolean isUnifiedMenuOff() {
        // True when the stored flag is false or absent, and false only when it is stored as true.
        return !SettingsStore.getInstance(AppContext2.INSTANCE.getContext())
            .getBoolean("key_loader_unified_menu", false);
    }

    public static int getVersionCode() {
        AppContext2 appContext = AppContext2.INSTANCE;
        FastAppInfo3 appInfo = appContext.getCurrentAppInfo();
        AppPageRouter appPageRouter = AppPageRouter.getInstance();
        com.huawei.fastapp.AppInfo2 loadAppInfo = appPageRouter.getAppInfo();
        if (appInfo == null && loadAppInfo == null) {
            // 1120 is returned when neither app info source is available.
            return 1120;
        }
        return loadAppInfo != null ? loadAppInfo.getMinPlatformVersion() : appInfo.getMinPlatformVersion();
    }

    public static String getPackageName() {
        AppContext2 appContext = AppContext2.INSTANCE;
        FastAppInfo3 appInfo = appContext.getCurrentAppInfo();
        AppPageRouter appPageRouter = AppPageRouter.getInstance();
        com.huawei.fastapp.AppInfo2 loadAppInfo = appPageRouter.getAppInfo();
        if (appInfo == null && loadAppInfo == null) {
            return null;
        }
        return loadAppInfo != null ? loadAppInfo.getPackageName() : appInfo.getPackageName();
    }

    public static boolean hasRuleResult() {
        return !TextUtils.isEmpty(ruleResult);
    }

    public static void clearCustomMenuList() {
        customMenuList = null;
    }

    public static void clearRuleResult() {
        ruleResult = "";
    }

    public static void setFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
    }

    public static void setMenuBar(Boolean hasMenuBar) {
        menuBar = hasMenuBar;
    }

    public static void setRuleResult(String result) {
        ruleResult = result;
    }

    public static boolean shouldShowUnionMenu() {
        AppContext2 appContext = AppContext2.INSTANCE;
        FastAppInfo3 appInfo = appContext.getCurrentAppInfo();
        AppPageRouter appPageRouter = AppPageRouter.getInstance();
        com.huawei.fastapp.AppInfo2 loadAppInfo = appPageRouter.getAppInfo();
        if (appInfo == null && loadAppInfo == null) {
            return false;
        }
        String appType = loadAppInfo != null ? loadAppInfo.getAppType() : appInfo.getAppType();
        // A full-screen app that is not "fastgame", with menuBar explicitly FALSE and a rule
        // result other than "1", is denied the menu. In every other case the decision falls to
        // isUnionMenuSupported.
        if (!"fastgame".equals(appType) && fullScreen && menuBar != null) {
            if (menuBar.equals(Boolean.FALSE) && !ENABLED_RULE.equals(ruleResult)) {
                return false;
            }
        }
        return isUnionMenuSupported();
    }

    public static boolean isUnionMenuSupported() {
        AppContext2 appContext = AppContext2.INSTANCE;
        FastAppInfo3 appInfo = appContext.getCurrentAppInfo();
        AppPageRouter appPageRouter = AppPageRouter.getInstance();
        com.huawei.fastapp.AppInfo2 loadAppInfo = appPageRouter.getAppInfo();
        if (appInfo == null && loadAppInfo == null) {
            return false;
        }
        int versionCode;
        String packageName;
        if (loadAppInfo != null) {
            versionCode = loadAppInfo.getMinPlatformVersion();
            packageName = loadAppInfo.getPackageName();
        } else {
            versionCode = appInfo.getMinPlatformVersion();
            packageName = appInfo.getPackageName();
        }
        IFastAppWhiteList fastappWhitelistUtils = FastAppWhiteListProvider.getWhiteList();
        if (fastappWhitelistUtils == null) {
            // A missing whitelist is only logged; the checks below then treat the package as not
            // being in the custom-menu list.
            FastLogUtils.wF(TAG, "supportUnionMenu| whitelistUtils is null");
        }
        String countryCode = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
        // For "CN" the minimum version is not checked: the menu is supported unless the package
        // has a custom menu.
        if ("CN".equals(countryCode)) {
            // Under the APK loader the answer is simply the unified-menu setting, and the
            // whitelist is skipped.
            if (QAEnvironment.isApkLoader()) {
                return isUnifiedMenuOff();
            }
            boolean exists = false;
            if (packageName != null && fastappWhitelistUtils != null) {
                customMenuList = customMenuList == null ? fastappWhitelistUtils.getCustomMenuList() : customMenuList;
                exists = customMenuList.contains(packageName);
            }
            return !exists;
        }
        // Outside "CN" a minimum version of 1070 is required. For example, 1069 gives false, while
        // 1070 with a package not in the list gives true.
        boolean meetVersion = versionCode >= MIN_VERSION;
        boolean exists = false;
        if (meetVersion) {
            if (QAEnvironment.isApkLoader()) {
                return isUnifiedMenuOff();
            }
            if (packageName != null && fastappWhitelistUtils != null) {
                customMenuList = customMenuList == null ? fastappWhitelistUtils.getCustomMenuList() : customMenuList;
                exists = customMenuList.contains(packageName);
            }
        }
        return meetVersion && !exists;
    }
}

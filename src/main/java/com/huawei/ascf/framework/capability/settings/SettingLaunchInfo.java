/*
 * Gathers the user id and app description passed to the settings screen through intent extras and
 * answers app queries from them. When an extra is missing or empty, it falls back to the package
 * info captured at construction or to AppInstanceManager. writeToIntent puts the same extras back
 * so the data can be passed on.
 */
package com.huawei.ascf.framework.capability.settings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.settings.entity.AppInfo;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

/**
 * 设置页面启动参数
 *
 */
public class SettingLaunchInfo {
    // 外部传入的用户ID
    private final String userId;

    // 外部传入的应用信息
    private final AppInfo appInfo;
    /**
     * Snapshot of AppInstanceManager.getPkgInfo() taken in the constructor; stays null when the
     * intent was null.
     */
    private PkgInfo pkgInfo;

    public SettingLaunchInfo(Intent intent) {
        if (intent == null) {
            userId = null;
            appInfo = null;
            return;
        }

        userId = intent.getStringExtra("extra_user_id");
        appInfo = intent.getParcelableExtra("extra_app_info");
        pkgInfo = AppInstanceManager.getPkgInfo();

        AscfTrace.d("SettingLaunchInfo",
            "AppLaunchContext created: "
            + ", externalUserId: " + userId
            + ", externalAppInfo: " + (appInfo != null ? "not null" : "null"));
    }

    // ========== 应用 ID ==========

    public String getAppId() {
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppId())) {
            return appInfo.getAppId();
        }
        return AppInstanceManager.getCurrentAppId();
    }

    // ========== 包名 ==========

    public String getPackageName() {
        // Can still return null when appInfo has no package name and no package info was captured.
        String packageName = appInfo != null ? appInfo.getPackageName() : "";
        if (TextUtils.isEmpty(packageName) && pkgInfo != null) {
            packageName = pkgInfo.getPkgName();
        }
        return packageName;
    }

    /**
     * Unlike the other getters, this reads the current instance's package info at call time
     * instead of the snapshot, and builds one from appInfo only when that is missing; it returns
     * null if neither exists.
     */
    public PkgInfo resolvePkgInfo() {
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        PkgInfo pkg = appInstance != null ? appInstance.getPkgInfo() : null;
        if (pkg == null && appInfo != null) {
            pkg = new PkgInfo();
            pkg.setPkgName(appInfo.getPackageName());
            pkg.setAppName(appInfo.getAppName());
            pkg.setAscfAppId(appInfo.getAppId());
            pkg.setIcon(appInfo.getIcon());
            pkg.setVersionName(appInfo.getVersionName());
        }
        return pkg;
    }

    // ========== 版本名 ==========

    public String getVersionName() {
        String version = appInfo != null ? appInfo.getVersionName() : "";
        if (TextUtils.isEmpty(version) && pkgInfo != null) {
            version = pkgInfo.getVersionName();
        }
        return version;
    }

    // ========== 用户 ID ==========

    public String getUserId() {
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        return AppInstanceManager.getAccountId();
    }

    // ========== 应用信息解析 ==========

    public AppInfo resolveAppInfo(Context context) {
        // Fallback order: the passed appInfo, then an AppInfo copied from the package info
        // snapshot, then one built from the current app id and display name; null when the app id
        // is also empty.
        if (appInfo != null) {
            return appInfo;
        }
        if (pkgInfo != null) {
            AppInfo resolved = new AppInfo(
                pkgInfo.getAscfAppId(),
                pkgInfo.getAppName(),
                pkgInfo.getIcon(),
                pkgInfo.getPkgName(),
                pkgInfo.getVersionName()
            );
            return resolved;
        }

        String resolvedAppId = AppInstanceManager.getCurrentAppId();
        if (!TextUtils.isEmpty(resolvedAppId)) {
            String appName = SettingsUtils.getAppDisplayName(context);
            return new AppInfo(resolvedAppId, appName);
        }

        return null;
    }

    public String getAppName(Context context) {
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getAppName())) {
            return appInfo.getAppName();
        }
        return SettingsUtils.getAppDisplayName(context);
    }

    public String getIcon(Context context) {
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getIcon())) {
            return appInfo.getIcon();
        }
        return SettingsUtils.getIconPath(context);
    }

    /**
     * Writes only the extras the constructor reads, so new SettingLaunchInfo(intent) afterwards
     * restores userId and appInfo, while the package info is read again rather than carried.
     */
    public void writeToIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (!TextUtils.isEmpty(userId)) {
            intent.putExtra("extra_user_id", userId);
        }
        if (appInfo != null) {
            intent.putExtra("extra_app_info", appInfo);
        }
    }
}

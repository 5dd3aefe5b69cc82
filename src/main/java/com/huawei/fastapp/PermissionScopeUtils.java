package com.huawei.fastapp;

/**
 * The reason that the running web app gives for a permission scope ("permission": {"scope.x": {"desc": ...}}
 * in its app config), shown when the permission is asked for.
 */
public final class PermissionScopeUtils {
    private PermissionScopeUtils() {
    }

    /**
     * The app's reason for the scope, or null when no web app runs or it gives none.
     */
    public static String getScopeReason(String scope) {
        HostComponent host = HostComponent.getInstance();
        PageManager pageManager = host == null ? null : host.getLifecycleListener();
        AppConfig2 appConfig = pageManager == null ? null : pageManager.getAppConfig();
        return appConfig == null ? null : appConfig.getPermissionDesc(scope);
    }
}

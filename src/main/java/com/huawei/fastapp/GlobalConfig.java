package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide configuration of the hosted apps: the app infos of the applets this process has
 * shown (FinClipHelper.saveAppletInfo records the applet whose menu is opened), one per app id.
 */
public final class GlobalConfig {
    public static final GlobalConfig INSTANCE = new GlobalConfig();

    public static final GlobalConfig instance = INSTANCE;

    private final Map<String, AppInfo3> appInfos = new ConcurrentHashMap<>();

    private GlobalConfig() {
    }

    /**
     * Keeps the info under its app id; a later info of the same applet replaces the earlier one.
     * An info without an app id is not kept.
     */
    public void addAppInfo(AppInfo3 appInfo) {
        if (appInfo == null || appInfo.getAppid() == null) {
            return;
        }
        appInfos.put(appInfo.getAppid(), appInfo);
    }
}

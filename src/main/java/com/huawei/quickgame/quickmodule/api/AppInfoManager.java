/*
 * Keeps one process-wide AppInfo for the started app, read and written under a private lock so
 * that every thread sees the latest value.
 */
package com.huawei.quickgame.quickmodule.api;

import androidx.annotation.Nullable;

import com.huawei.quickgame.quickmodule.api.bean.AppInfo;

public class AppInfoManager {
    private static AppInfoManager instance = new AppInfoManager();

    private final Object lock = new Object();

    /**
     * Null until setStartAppInfo is first called; each later call replaces it.
     */
    private AppInfo activeAppInfo;

    public static AppInfoManager getInstance() {
        return instance;
    }

    @Nullable
    public AppInfo getStartAppInfo() {
        synchronized (lock) {
            return activeAppInfo;
        }
    }

    public void setStartAppInfo(AppInfo appInfo) {
        synchronized (lock) {
            this.activeAppInfo = appInfo;
        }
    }
}

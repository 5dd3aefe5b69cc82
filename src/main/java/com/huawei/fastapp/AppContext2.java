package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

/**
 * The engine's current-app context under its other name: the package info, loader, context and
 * values live in AppContextHolder2; this adds the per-package values and the process name.
 */
public final class AppContext2 {
    public static final AppContext2 INSTANCE = new AppContext2();

    public static final AppContext2 instance = INSTANCE;

    public static final AppContext2 holder = INSTANCE;

    public static final AppContext2 contextHolder = INSTANCE;

    public static final AppContext2 serviceUsage = INSTANCE;

    private static final String PACKAGE_VALUES_PREFIX = "fastapp_values_";

    private final AppContextHolder2 context = AppContextHolder2.INSTANCE;

    /** The layout mode of the running app's manifest display section ("auto" or null); a page's own mode wins over it. */
    private volatile String defaultLayoutMode;

    /** The action bar options of the page that launched the running app (set by the loader entry). */
    private volatile ActionBarSettings options;

    private AppContext2() {
    }

    public String getDefaultLayoutMode() {
        return defaultLayoutMode;
    }

    public void setDefaultLayoutMode(String layoutMode) {
        this.defaultLayoutMode = layoutMode;
    }

    public ActionBarSettings getActionBarSettings() {
        return options;
    }

    public void setOptions(ActionBarSettings options) {
        this.options = options;
    }

    public Application getApplication() {
        return context.getApplication();
    }

    public Context getAppContext() {
        return context.getAppContext();
    }

    public ContextWrapper getContext() {
        return context.getContext();
    }

    public FastAppInfo3 getAppInfo() {
        return context.getAppInfo();
    }

    public FastAppInfo3 getCurrentAppInfo() {
        return context.getCurrentAppInfo();
    }

    public FastAppInfo3 getFastAppInfo() {
        return context.getFastAppInfo();
    }

    public FastAppInfo3 getPackageInfo() {
        return context.getPackageInfo();
    }

    public void setLoaderInfo(Object loaderInfo) {
        context.setLoaderInfo(loaderInfo);
    }

    public Object getLoaderInfo() {
        return context.getLoaderInfo();
    }

    /**
     * The name of the app being launched (the current app's manifest name), as the startup report sends it.
     */
    public String getLaunchName() {
        FastAppInfo3 appInfo = context.getCurrentAppInfo();
        return appInfo == null ? null : appInfo.getName();
    }

    public Object getLoaderObject() {
        return context.getLoaderInfo();
    }

    public Object getCurrentLoader() {
        return context.getLoaderInfo();
    }

    public String getCurrentProcessName() {
        return context.getProcessNameFallback();
    }

    public String getValue(String key) {
        return context.get(key);
    }

    /**
     * A value kept for one hosted package; it survives the process.
     */
    public void putString(String packageName, String key, String value) {
        SharedPreferences prefs = packagePrefs(packageName);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String getString(String packageName, String key) {
        SharedPreferences prefs = packagePrefs(packageName);
        return prefs == null ? null : prefs.getString(key, null);
    }

    public void setServiceUsed(String packageName, boolean used) {
        context.setServiceUsed(packageName, used);
    }

    public void markUsed(String packageName, boolean used) {
        context.setServiceUsed(packageName, used);
    }

    public void setKeepAlive(String packageName, boolean alive) {
        context.setKeepAlive(packageName, alive);
    }

    public void removeActivity(Activity activity) {
        context.removeActivity(activity);
    }

    private SharedPreferences packagePrefs(String packageName) {
        Context appContext = context.getAppContext();
        if (appContext == null || packageName == null) {
            return null;
        }
        return appContext.getSharedPreferences(PACKAGE_VALUES_PREFIX + packageName, Context.MODE_PRIVATE);
    }
}

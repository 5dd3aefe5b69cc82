package com.huawei.fastapp;

import android.content.ContentValues;

/**
 * One row of the short_cut_info table: a desktop shortcut that the app made for a quick app,
 * either by the launcher (is_shell_apk 0) or through a shell apk (is_shell_apk 1, with its source).
 */
public class ShortcutInfo3 {

    private String packageName;
    private String appId;
    private String appName;
    private int isExsisted;
    private String hwFappChannelId;
    private String callback;
    private int isShellApk;
    private String shellApkSource;

    public ShortcutInfo3() {
    }

    /**
     * The shortcut of an installed quick app, made by the launcher.
     */
    public ShortcutInfo3(InstalledAppItem item) {
        this.packageName = item.getPackageName();
        this.appId = item.getAppId();
        this.appName = item.getName();
        this.isExsisted = 1;
        this.hwFappChannelId = item.getChannelId();
        this.callback = item.getCallback();
    }

    /**
     * The shortcut that the add-shortcut dialog made for a quick app's page (launcher or shell apk), with the app's
     * id (AppUtils3.getAppCode).
     */
    public ShortcutInfo3(RpkPageInfo page, String appId) {
        this.packageName = page.getPackageName();
        this.appId = appId;
        this.appName = page.getAppName();
        this.isExsisted = 1;
    }

    /**
     * A shortcut made through a shell apk of the given type, with the source it reported.
     */
    public ShortcutInfo3(String packageName, int isShellApk, String appId, String shellApkSource) {
        this.packageName = packageName;
        this.isShellApk = isShellApk;
        this.appId = appId;
        this.shellApkSource = shellApkSource;
        this.isExsisted = 1;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getIsExsisted() {
        return isExsisted;
    }

    public void setIsExsisted(int isExsisted) {
        this.isExsisted = isExsisted;
    }

    public String getHwFappChannelId() {
        return hwFappChannelId;
    }

    public void setHwFappChannelId(String hwFappChannelId) {
        this.hwFappChannelId = hwFappChannelId;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public int getIsShellApk() {
        return isShellApk;
    }

    public void setIsShellApk(int isShellApk) {
        this.isShellApk = isShellApk;
    }

    public String getShellApkSource() {
        return shellApkSource;
    }

    public void setShellApkSource(String shellApkSource) {
        this.shellApkSource = shellApkSource;
    }

    /**
     * The stored columns of the short_cut_info table.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("app_id", appId);
        values.put("app_name", appName);
        values.put("is_exsisted", isExsisted);
        values.put("hw_fapp_channel_id", hwFappChannelId);
        values.put("callback", callback);
        values.put("is_shell_apk", isShellApk);
        values.put("shell_apk_source", shellApkSource);
        return values;
    }
}

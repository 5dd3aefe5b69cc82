package com.huawei.hmf.dynamicmodule.manager.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The body of an update check: the app (or the SDK's host app) that asks, the id of the module download asked for,
 * and the module version the app holds.
 */
public class CheckRequestInfo {
    @JsonField("pkgName")
    private String pkgName;

    @JsonField("version")
    private String version;

    @JsonField("versionCode")
    private int versionCode;

    @JsonField("moduleId")
    private String moduleId = "";

    @JsonField("moduleInfo")
    private ModuleInfo moduleInfo = new ModuleInfo();

    /**
     * The app info set by the config (required of an SDK); an app that set none asks as itself.
     */
    public static CheckRequestInfo create(Context context) {
        CheckRequestInfo info = new CheckRequestInfo();
        AppConfig config = AppConfig.getInstance();
        if (!TextUtils.isEmpty(config.getPkgName())) {
            info.pkgName = config.getPkgName();
            info.version = config.getAppVersion();
            info.versionCode = config.getAppVersionCode();
            return info;
        }
        info.pkgName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.pkgName, 0);
            info.version = packageInfo.versionName;
            info.versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            info.version = "";
        }
        return info;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleInfo(String modulePkg, String versionName, int versionCode, String moduleId) {
        moduleInfo.modulePkg = modulePkg;
        moduleInfo.versionName = versionName;
        moduleInfo.versionCode = versionCode;
        moduleInfo.moduleId = moduleId;
    }
}

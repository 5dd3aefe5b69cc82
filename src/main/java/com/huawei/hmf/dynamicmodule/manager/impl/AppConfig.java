/*
 * Holds the process-wide settings in one singleton. DynamicModuleImpl.setConfig fills it through
 * applyConfig, and CheckUpdateService and DownloadService read the url and the size limit from it.
 * The checks in applyConfig run in order.
 */
package com.huawei.hmf.dynamicmodule.manager.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hmf.dynamicmodule.manager.api.DynamicConfig;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private boolean sdk = false;
    private String url;
    private String pkgName;
    private String appVersion;
    private int appVersionCode;
    private long maxFileSize = DynamicConfig.FILE_SIZE_200MB;

    /**
     * Only positive values replace the limit. Zero or a negative value keeps the current one,
     * which starts at 200 MB.
     */
    private void setMaxFileSize(long maxFileSize) {
        if (maxFileSize > 0) {
            this.maxFileSize = maxFileSize;
        }
    }

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void applyConfig(@NonNull DynamicConfig config) {
        sdk = config.isSDK();
        // In SDK mode both the package name and the version are required, so a missing one throws
        // before anything else is stored.
        if (sdk && (TextUtils.isEmpty(config.appPkgName()) || TextUtils.isEmpty(config.appVersion()))) {
            throw new IllegalArgumentException("pls set sdk pkg name and version as app");
        }
        // App info is stored only when both fields are present. An app that gives neither keeps
        // its earlier package name and version.
        if (!TextUtils.isEmpty(config.appPkgName()) && !TextUtils.isEmpty(config.appVersion())) {
            setAppInfo(config.appPkgName(), config.appVersion(), config.appVersionCode());
        }
        // An empty url throws here. By then sdk and any app info from above are already stored, so
        // a failed call still changes them.
        if (TextUtils.isEmpty(config.url())) {
            throw new IllegalArgumentException("pls set url");
        } else {
            setUrl(config.url());
        }
        setMaxFileSize(config.maxFileSize());
    }

    /**
     * Unlike applyConfig, this setter and setAppInfo do no checking.
     */
    public void setUrl(@NonNull String url) {
        this.url = url;
    }

    public void setAppInfo(@NonNull String pkgName, String version, int versionCode) {
        this.pkgName = pkgName;
        this.appVersion = version;
        this.appVersionCode = versionCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSdk() {
        return sdk;
    }
}

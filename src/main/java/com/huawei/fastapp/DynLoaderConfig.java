package com.huawei.fastapp;

import com.huawei.hmf.dynamicmodule.manager.api.DynamicConfig;

/**
 * The game shell loader's access to the dynamic-module service: the app itself asks (not an SDK), on behalf of
 * the host package and version that started the load, at the given url.
 */
public class DynLoaderConfig implements DynamicConfig {
    private final String url;

    private final String pkgName;

    private final String versionName;

    private final int versionCode;

    public DynLoaderConfig(String url, String pkgName, String versionName, int versionCode) {
        this.url = url;
        this.pkgName = pkgName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    @Override
    public boolean isSDK() {
        return false;
    }

    @Override
    public String appPkgName() {
        return pkgName;
    }

    @Override
    public String appVersion() {
        return versionName;
    }

    @Override
    public int appVersionCode() {
        return versionCode;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public long maxFileSize() {
        return FILE_SIZE_200MB;
    }
}

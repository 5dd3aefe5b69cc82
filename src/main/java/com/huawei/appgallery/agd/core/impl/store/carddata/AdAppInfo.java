package com.huawei.appgallery.agd.core.impl.store.carddata;

/**
 * The app an ad offers: package, name, developer, version, memo, icon, its store detail id, its
 * package type (3 = a quick app) and the parameters its download request carries.
 */
public class AdAppInfo {
    private String packageName;
    private String appName;
    private String developerName;
    private String versionName;
    private String memo;
    private String icon;
    private String detailId;
    private int packageType;
    private String downloadParam;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getMemo() {
        return memo;
    }

    public String getIcon() {
        return icon;
    }

    public String getDetailId() {
        return detailId;
    }

    public int getPackageType() {
        return packageType;
    }

    public String getDownloadParam() {
        return downloadParam;
    }
}

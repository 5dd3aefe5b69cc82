package com.huawei.appgallery.agd.core.api;

/**
 * The app that shows the ads (package name, name, version), as the request config and the consent hand it on.
 */
public class AppInfo {
    private final String pkgName;

    private final String name;

    private final String version;

    public AppInfo(String pkgName, String name, String version) {
        this.pkgName = pkgName;
        this.name = name;
        this.version = version;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "AppInfo{pkgName=" + pkgName + ", name=" + name + ", version=" + version + "}";
    }
}

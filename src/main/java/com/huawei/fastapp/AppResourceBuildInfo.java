/*
 * Holds compile-time build constants for a resource package, marked as a non-debug release build;
 * the deprecated legacy package name equals the current one.
 */
package com.huawei.fastapp;

public  final class AppResourceBuildInfo {
    public static final boolean isDebug = false;
    public static final String packageName = "huawei.appgallery.base.resource";
    @Deprecated
    public static final String legacyPackageName = "huawei.appgallery.base.resource";
    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int channelId = -1;
    public static final String signature = "";
}

/*
 * Fixed build constants for a release, non-debug build with an empty flavor and channel and a
 * version code of -1.
 */
package com.huawei.fastapp;

public final class AppMarketBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huawei.appmarket.sdk";
    @Deprecated
    public static final String PACKAGE_NAME = "com.huawei.appmarket.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String CHANNEL = "";
}

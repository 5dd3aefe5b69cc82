/*
 * Compile-time build constants for a release build with debug and beta off and logging on, plus
 * the package name and version code and name.
 */
package com.huawei.fastapp;

public final class PluginBuildConfig {
    public static final boolean IS_DEBUG = false;
    public static final String PACKAGE_NAME = "com.huawei.pluginmanager";
    public static final long VERSION_CODE = 150001303L;
    public static final String VERSION_NAME = "15.0.1.303";
    public static final String BUILD_TYPE = "release";
    public static final boolean IS_BETA = false;
    public static final boolean IS_RELEASE_BUILD = true;
    public static final boolean ENABLE_LOGGING = true;
}

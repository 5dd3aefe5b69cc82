package com.huawei.fastapp;

/**
 * This class contains build time data about the app, such as package name and build type.
 */
public final class AppBuildInfo {
    /**
     * Whether this is a debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * Package name of the app.
     */
    public static final String PACKAGE_NAME = "com.huawei.hwfabengine";

    /**
     * The build type of the app.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The build flavor of the app.
     */
    public static final String BUILD_FLAVOR = "";

    /**
     * Version code.
     */
    public static final int VERSION_CODE = 10002300;

    /**
     * Version name.
     */
    public static final String VERSION_NAME = "1.0.2.300";
}

package com.huawei.fastapp;

/**
 * fast app buildConfig for framwork
 */
public final class FastAppBuildConfig {
    /**
     * if the app is for debug
     */
    public static final boolean IS_DEBUG = false;
    /**
     * package name of the app
     */
    public static final String PACKAGE_NAME = "com.huawei.fastapp.messagechannel";
    /**
     * buildType of the app
     */
    public static final String BUILD_TYPE = "release";
    /**
     * log is enabled or not
     */
    public static final boolean IS_LOG_ENABLED = false;
    /**
     * release or not
     */
    public static final boolean IS_RELEASE = true;
    /**
     * the app is public or not
     */
    public static final boolean IS_PUBLIC = true;
    /**
     * version code of app
     */
    public static final long VERSION_CODE = 150001303L;
    /**
     * VERSION_NAME of the app
     */
    public static final String VERSION_NAME = "15.0.1.303";
}

package com.huawei.fastapp;

/**
 * All fields are compile-time constants, so classes reading them get the values inlined and must
 * be recompiled when one changes here.
 */
public final class AppBuildInfo3 {

    /**
     * Whether this is a debug build.
     */
    public static final boolean isDebugBuild = false;

    /**
     * Package name of the build.
     */
    public static final String packageName = "com.huawei.webapp";

    /**
     * Build type of the build.
     */
    public static final String buildType = "release";

    /**
     * Whether this is a test build.
     */
    public static final boolean isTestBuild = false;

    /**
     * Build time of the build (yyyy-MM-dd HH:mm:ss).
     */
    public static final String buildTime = "2025-03-22 10:56:23";

    /**
     * Whether the build is signed.
     */
    public static final boolean isSigned = true;

    /**
     * Whether the build is secure.
     */
    public static final boolean isSecureMode = true;

    /**
     * VERSION_CODE of the build.
     */
    public static final long versionCode = 150001303;

    /**
     * VERSION_NAME of the build.
     */
    public static final String versionName = "15.0.1.303";
}

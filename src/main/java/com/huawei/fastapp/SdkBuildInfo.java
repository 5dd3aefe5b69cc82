/*
 * Compile-time constants describing the SDK build: a signed, non-debug, non-test release with its
 * version name, version codes, SDK and engine versions and package name.
 */
package com.huawei.fastapp;

public final class SdkBuildInfo {
    public static final String buildType = "release";
    public static final long buildNumber = 0;
    public static final long buildTime = 0;
    public static final boolean isSigned = true;
    public static final boolean isPreRelease = false;
    public static final boolean isInternal = false;
    public static final boolean isEnabled = true;

    public static final String versionName = "15.0.1.303";
    /**
     * Matches the version name with padded parts: 15, 00, 01 and 303 give 150001303.
     */
    public static final long versionCodeLong = 150001303L;
    public static final int versionCodeFull = 1120002;
    public static final int versionCode = 1120;
    public static final boolean isDebug = false;
    public static final String sdkVersion = "0.20.6";
    public static final String engineVersion = "0.9.4";
    public static final String packageName = "com.huawei.fastapp.sdk";
    public static final boolean isTest = false;

}

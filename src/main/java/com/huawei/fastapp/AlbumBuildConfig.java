/*
 * Fixed build-time settings for the album package: debug and crash reporting off, statistics and
 * logging on, a release build type and its version code and name.
 */
package com.huawei.fastapp;

public final class AlbumBuildConfig {
    public static final boolean debugMode = false;

    public static final String packageName = "com.huawei.fastapp.album";

    public static final String buildType = "release";

    public static final boolean enableCrashReport = false;

    public static final boolean enableStatistics = true;

    public static final boolean enableLogging = true;

    public static final long versionCode = 150001303;

    public static final String versionName = "15.0.1.303";
}

/*
 * Fixed release settings for the quick game package, with debug mode and logging both off.
 */
package com.huawei.fastapp;

public final class QuickGameBuildConfig {
    public static final boolean debugMode = false;

    public static final String packageName = "com.huawei.quickgame";

    public static final String buildType = "release";

    public static final String versionName = "15.0.2.207";

    public static final boolean enableLogging = false;
}

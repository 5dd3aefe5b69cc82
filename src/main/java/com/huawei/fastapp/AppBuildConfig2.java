/*
 * Fixed build constants for a release build of one package, with debug turned off.
 */
package com.huawei.fastapp;

/**
 * 构建配置常量;
 *
 */
public final class AppBuildConfig2 {
    public static final boolean DEBUG_ENABLED = false;

    public static final String PACKAGE_NAME = "com.huawei.litegames.sdk.base";

    public static final String BUILD_TYPE = "release";
}

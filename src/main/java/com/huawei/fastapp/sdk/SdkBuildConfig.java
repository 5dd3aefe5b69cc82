/*
 * Compile-time constants that describe the SDK build: a release, non-debug configuration with its
 * application id, version code and name, engine build number, and engine and SDK version strings;
 * the timestamp and sequence are zero.
 */
package com.huawei.fastapp.sdk;

/**
 * SDK本身的一些配置信息
 */
public final class SdkBuildConfig {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.huawei.fastapp.sdk";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "1.0";

    public static final boolean ENABLE_DEBUG_LOGGING = false;

    public static final int ENGINE_BUILD_NUMBER = 1070;

    public static final long BUILD_TIMESTAMP = 0;

    public static final long BUILD_SEQUENCE = 0;

    public static final String ENGINE_VERSION = "0.20.6";

    public static final String SDK_VERSION = "0.9.4";
}

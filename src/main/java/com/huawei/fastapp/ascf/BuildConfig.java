package com.huawei.fastapp.ascf;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean BLOCK_CANARY_SUPPORTED = false;

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "product";

    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.fastapp.ascf";

    public static final boolean RULE_ENGINE_SUPPORTED = true;

    public static final boolean SWAN_APP_SDK_SUPPORTED = true;

    public static final long VERSION_CODE = 160301300L;

    public static final String VERSION_NAME = "16.3.1.300";
}

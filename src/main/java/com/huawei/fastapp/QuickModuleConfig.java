package com.huawei.fastapp;

/**
 * 配置
 */
public final class QuickModuleConfig {

    /**
     * Compile-time constants, so branches on them are folded away.
     */
    public static final boolean DEBUG = false;

    public static final String QUICK_MODULE_PACKAGE = "com.huawei.quickapp.quickmodule";

    public static final String BUILD_TYPE = "release";

    /**
     * 是否BETA包
     */
    public static final boolean IS_TEST_BUILD = false;
}

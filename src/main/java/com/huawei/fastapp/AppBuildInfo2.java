package com.huawei.fastapp;

/**
 * AppBuild配置
 */
public final class AppBuildInfo2 {
    /**
     * host应用包名
     */
    public static final String PACKAGE_NAME = "com.huawei.fastapp.advancedfeature";

    /**
     * host应用构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * host应用构建版本号
     */
    public static final long VERSION_CODE = 150001303L;

    /**
     * VERSION_NAME
     */
    public static final String VERSION_NAME = "15.0.1.303";


    /**
     * 是否为发布的公开版
     */
    public static final boolean IS_PUBLIC = true;

    /**
     * 是否为beta版
     */
    public static final boolean IS_BETA = false;

    /**
     * 是否为稳定版
     */
    public static final boolean IS_STABLE = true;

    /**
     * 是否启用debug级别log
     */
    public static final boolean LOG_ENABLED = false;
}

/*
 * Compile-time constants describing a release build of the KFS package, with debugging off and an
 * empty flavor.
 */
package com.huawei.fastapp;

/**
 * KFS 构建配置类
 */
public final class KfsBuildConfig {
    // 应用包名
    public static final String PACKAGE_NAME = "com.huawei.wisesecurity.kfs";
    
    /**
     * Deprecated alias that holds exactly the same value as PACKAGE_NAME.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = KfsBuildConfig.PACKAGE_NAME;

    // 构建类型（debug/release）
    public static final String BUILD_TYPE = "release";
    
    // 构建变体
    public static final String FLAVOR = "";
    
    // 版本号
    public static final int VERSION_CODE = 10000354;
    public static final String VERSION_NAME = "1.0.0.354";
    
    // 调试模式
    public static final boolean DEBUG = false;
}

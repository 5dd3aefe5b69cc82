package com.huawei.fastapp;

/**
 * 构建时生成的配置常量
 *
 */
public final class BuildInfo3  {
    /**
     * 版本类型
     */
    public static final String BUILD_TYPE = "release";
    /**
     *不激活快应用引擎包名
     */
    public static final String INACTIVE_FEATURE_PACKAGE = "com.huawei.fastapp.inactivefeature";

    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "15.0.1.303";

    /**
     * 版本码
     */
    public static final long VERSION_CODE = 150001303L;

    /**
     * 是否是debug模式
     */
    public static final boolean DEBUG = false;

    /**
     * 开启SDK追踪
     */
    public static final boolean ENABLE_TRACING = false;

    /**
     * 开启SDK日志
     */
    public static final boolean ENABLE_LOGGING = true;

    /**
     * 开启缓存
     */
    public static final boolean ENABLE_CACHE = true;
}

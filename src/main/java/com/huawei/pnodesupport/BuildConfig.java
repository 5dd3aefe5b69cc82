package com.huawei.pnodesupport;

/**
 * 配置文件
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huawei.pnodesupport";
    @Deprecated
    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.pnodesupport";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}

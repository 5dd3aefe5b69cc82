package com.huawei.flexiblelayout;

public final class BuildConfig {
    @Deprecated
    public static final String APPLICATION_ID = "com.huawei.flexiblelayout";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String FLAYOUT_SDK_VERSION = "2.4.5.300";
    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.flexiblelayout";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    public static final boolean DEBUG = false;
}

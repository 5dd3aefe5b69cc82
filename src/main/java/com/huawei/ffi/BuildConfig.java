package com.huawei.ffi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    /**
     * debug flag
     */
    public static final boolean DEBUG = false;

    /**
     * Application ID
     */
    public static final String APPLICATION_ID = "com.huawei.ffi";

    /**
     * The package name is deprecated
     */
    @Deprecated
    public static final String PACKAGE_NAME = "com.huawei.ffi";

    /**
     * compilation type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * product flavor
     */
    public static final String FLAVOR = "";

    /**
     * Version. The default value is -1.
     */
    public static final int VERSION_CODE = -1;

    /**
     *  Version name（App）. The default empty string
     */
    public static final String VERSION_NAME = "";

}

package com.huawei.fastapp;

/**
 * The type App build info 4.
 *
 */
public final class AppBuildInfo4 {
    /**
     * The constant IS_DEBUG.
     */
    public static final boolean IS_DEBUG = false;

    /**
     * The constant APPLICATION_ID.
     */
    public static final String APPLICATION_ID = "com.huawei.fastapp.messagebox";

    /**
     * The constant BUILD_TYPE.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The constant IS_TEST.
     */
    public static final boolean IS_TEST = false;

    /**
     * The constant IS_SIGNED.
     */
    public static final boolean IS_SIGNED = true;

    /**
     * The constant IS_ENABLED.
     */
    public static final boolean IS_ENABLED = true;

    /**
     * The constant VERSION_CODE.
     */
    public static final long VERSION_CODE = 150001303L;

    /**
     * The constant VERSION_NAME.
     */
    public static final String VERSION_NAME = "15.0.1.303";
}

package com.huawei.fastapp;

/**
 * Build configuration constants.
 */
public final class AppBuildConfig4 {
    /**
     * APPLICATION_ID
     */
    public static final String APPLICATION_ID = "com.huawei.fastapp.fusionsearch";

    /**
     * BUILD_TYPE
     */
    public static final String BUILD_TYPE = "release";

    /**
     * DEBUG
     */
    public static final boolean DEBUG = Boolean.parseBoolean("false");

    /**
     * IS_OFFICIAL
     */
    public static final boolean IS_OFFICIAL = Boolean.parseBoolean("true");

    /**
     * VERSION_NAME
     */
    public static final String VERSION_NAME = "15.0.1.303";

    /**
     * VERSION_CODE
     */
    public static final long VERSION_CODE = 150001303;

    /**
     * IS_PREVIEW
     */
    public static final boolean IS_PREVIEW = Boolean.parseBoolean("false");

    /**
     * IS_SIGNED
     */
    public static final boolean IS_SIGNED = Boolean.parseBoolean("true");
}

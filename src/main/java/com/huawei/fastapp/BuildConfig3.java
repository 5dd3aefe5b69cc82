package com.huawei.fastapp;

/**
 * Automatic generation configuration file
 *
 */
public final class BuildConfig3 {
    /** Debug */
    public static final boolean DEBUG = false;

    /** Referenced by the package name of the R classes*/
    public static final String APPLICATION_ID = "com.huawei.fastapp";

    /** Type */
    public static final String BUILD_TYPE = "release";

    /** old product flavor = oldProductEngine */
    public static final String OLD_PRODUCT_FLAVOR = "oldProductEngine";

    /** old flavor = old */
    public static final String OLD_FLAVOR = "old";

    /** oldproduct grade = product */
    public static final String PRODUCT_FLAVOR = "product";

    /** product grade = engine */
    public static final String ENGINE_FLAVOR = "engine";

    /** Log switch */
    public static final boolean ENABLE_LOG = false;

    /** Mirror flavor = mirror */
    public static final String MIRROR_FLAVOR = "mirror";

    /** Cache switch */
    public static final boolean ENABLE_CACHE = true;

    /** Debug tools switch */
    public static final boolean ENABLE_DEBUG_TOOLS = false;

    /** Analytics switch */
    public static final boolean ENABLE_ANALYTICS = true;

    /** Crash report switch */
    public static final boolean ENABLE_CRASH_REPORT = true;

    /** Signature key */
    public static final String SIGNATURE_KEY = "YOUR_SIGNATURE_KEY";

    /** Update switch */
    public static final boolean ENABLE_UPDATE = true;

    /** Preview switch */
    public static final boolean ENABLE_PREVIEW = true;

    /** VersionCode  */
    public static final long VERSION_CODE = 150001303L;

    /** VersionName */
    public static final String VERSION_NAME = "15.0.1.303";

    /** Strict mode switch */
    public static final boolean ENABLE_STRICT_MODE = false;
}

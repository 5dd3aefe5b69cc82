/*
 * Build-time constants for this package: debug and logging switches, application id, build type,
 * version code and name, sizes and release flags. All are compile-time constants, so code that
 * reads them has the values inlined when it is compiled.
 */
package com.huawei.fastapp;

public final class BuildInfo2 {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huawei.fastapp.core";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1120;
    public static final String VERSION_NAME = "15.0.1.303";

    public static final long PAYLOAD_SIZE = 100432L;
    public static final long COMPRESSED_SIZE = 71376L;
    public static final boolean ENABLE_LOGGING = false;
    public static final boolean ENABLE_STRICT_MODE = false;
    public static final boolean IS_OFFICIAL = true;
    public static final boolean ENABLE_CACHE = true;
    public static final long VERSION_CODE_LONG = 150001303L;
    public static final boolean IS_SNAPSHOT = false;
}

/*
 * Build-time constants for the release configuration; as static final primitives and strings they
 * are inlined into code that reads them, so changing them means recompiling the callers.
 */
package com.huawei.fastapp;

public final class AppBuildInfo5 {
    public static final boolean IS_DEBUG = false;
    public static final String APPLICATION_ID = "com.huawei.fastapp.ruleengine";
    public static final String BUILD_TYPE = "release";
    public static final boolean ENABLE_LOGGING = false;
    public static final boolean ENABLE_ANALYTICS = true;
    public static final boolean ENABLE_UPDATES = true;
    public static final long VERSION_CODE =  150001303L;
    public static final String VERSION_NAME = "15.0.1.303";
}

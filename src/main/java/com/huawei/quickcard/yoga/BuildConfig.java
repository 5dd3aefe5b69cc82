package com.huawei.quickcard.yoga;

public final class BuildConfig {
    public final static String APPLICATION_ID = "com.huawei.quickcard.yoga";

    public final static String BUILD_TYPE = "release";

    public final static boolean DEBUG = false;
}

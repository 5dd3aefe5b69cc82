package com.huawei.fastapp;

/**
 * The minimum platform version that the manifest being parsed declares (AppConfigParser sets it
 * before the rest of the manifest is read; 1120 when the manifest names none).
 */
public final class PlatformVersionHolder {
    private static volatile int minPlatformVersion = 1120;

    private PlatformVersionHolder() {
    }

    public static void setMinPlatformVersion(int version) {
        minPlatformVersion = version;
    }
}

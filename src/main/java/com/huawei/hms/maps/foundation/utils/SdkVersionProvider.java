package com.huawei.hms.maps.foundation.utils;

/** The map kit version sent as clientVersion. */
public final class SdkVersionProvider {
    public static final int CLIENT_VERSION = 60900300;

    private SdkVersionProvider() {
    }

    public static int getClientVersion() {
        return CLIENT_VERSION;
    }
}

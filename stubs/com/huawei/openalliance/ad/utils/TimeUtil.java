// Stand-in for the ads SDK's time helper (outside code): the current time in milliseconds.
package com.huawei.openalliance.ad.utils;

public final class TimeUtil {
    private TimeUtil() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}

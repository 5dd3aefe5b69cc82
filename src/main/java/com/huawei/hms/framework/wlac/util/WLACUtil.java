package com.huawei.hms.framework.wlac.util;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Small helpers of the acceleration client: blank checks and the random attestation challenge.
 */
public final class WLACUtil {
    private WLACUtil() {
    }

    /**
     * True for a null or empty string.
     */
    public static boolean checkNull(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * A new random id, without dashes.
     */
    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

/*
 * Maps ad load error codes to English messages for fail events, with a fallback for codes that
 * have no entry.
 */
package com.huawei.ascf.components.nativead;

import android.util.SparseArray;

/**
 * NativeAdUtils
 *
 */
public class NativeAdUtils {
    /**
     * Keys 6 and 7 have no entry, so getErrorMessage returns "Unknown error." for them.
     */
    private static final SparseArray<String> ERROR_MESSAGES = new SparseArray<String>();
    static {
        ERROR_MESSAGES.put(0, "Internal Error");
        ERROR_MESSAGES.put(1, "Invalid ad request");
        ERROR_MESSAGES.put(2,
            "Ad request failed due to network connection error.");
        ERROR_MESSAGES.put(3, "The advertisement request was successful," +
            " but the server did not return any available advertising materials.");
        ERROR_MESSAGES.put(4,
            "The advertisement is in the process of being requested and cannot be requested again.");
        ERROR_MESSAGES.put(5,
            "The API version is not within the scope of advertising service support.");
        ERROR_MESSAGES.put(8,
            "HMS Core (APK) version is too low and does not support setting AppInfo.");
    }

    /**
     * getErrorMessage
     *
     * @param errorCode int
     * @return string
     */
    public static String getErrorMessage(int errorCode) {
        // SparseArray.get returns null for a missing key, which selects the fallback text.
        String msg = ERROR_MESSAGES.get(errorCode);
        return msg == null ? "Unknown error." : msg;
    }
}

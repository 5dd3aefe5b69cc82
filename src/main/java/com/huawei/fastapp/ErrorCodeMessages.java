/*
 * Maps numeric error codes to fixed names in a read-only table that is built once when the class
 * loads; unknown codes fall back to a generated message.
 */
package com.huawei.fastapp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ErrorCodeMessages {
    public static final Map<Integer, String> MESSAGES;

    public static String getMessage(int errorCode) {
        String errorMessage = MESSAGES.get(errorCode);
        // An unlisted code such as 42 yields "unknown error code:42" rather than null.
        return errorMessage == null ? "unknown error code:" + errorCode : errorMessage;
    }

    static {
        Map<Integer, String> tempMessages = new HashMap<>();
        tempMessages.put(0, "SUCCESS");
        tempMessages.put(10000, "INTERNAL_ERROR");
        tempMessages.put(10100, "SCAN_RESULT_ERROR");
        tempMessages.put(11000, "LOCATION_CLOUD_ERROR");
        // Wrapped so that no caller can change the shared table.
        MESSAGES = Collections.unmodifiableMap(tempMessages);
    }
}

package com.huawei.ascf.common.utils;

import java.util.UUID;

/**
 * Ids of outgoing server requests.
 */
public final class RequestUtil {
    private RequestUtil() {
    }

    /**
     * A new id for each request, unique across calls.
     *
     * @return 32 hex digits
     */
    public static String generateRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

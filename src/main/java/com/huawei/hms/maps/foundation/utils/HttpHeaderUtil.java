/*
 * Scans every entry instead of calling get, because the map's keys keep whatever letter case they
 * were stored with.
 */
package com.huawei.hms.maps.foundation.utils;

import java.util.List;
import java.util.Map;

/** Header lookup ignoring case; the first value, or null. */
public final class HttpHeaderUtil {
    private HttpHeaderUtil() {
    }

    public static String getHeaderValue(Map<String, List<String>> headers, String name) {
        if (headers == null || name == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // An entry whose name matches but whose list is null or empty is skipped, so another
            // entry differing only in case can still answer; for example Content-Type with [] and
            // content-type with [json] gives json.
            if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}

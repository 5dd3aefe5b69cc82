/*
 * Both lookups scan the whole header map, so "content-type" finds a header stored as
 * "Content-Type". The first matching entry wins, and null is returned for a null argument or no
 * match.
 */
package com.huawei.fastapp;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;

import java.util.List;
import java.util.Map;

/**
 * Reads one header of a request or response by name, ignoring case; null when it is absent.
 */
public final class HeaderUtil {
    private HeaderUtil() {
    }

    public static String getRequestHeader(Request request, String name) {
        if (request == null || name == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public static String getResponseHeader(Response<?> response, String name) {
        if (response == null || name == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : response.getHeaders().entrySet()) {
            // A matching name whose value list is null or empty is skipped, so a later spelling of
            // the same name can still answer; otherwise its first value is returned.
            if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}

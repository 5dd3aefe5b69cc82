/*
 * Finds one header by name in a request or a response of the network client and returns its first
 * value, matching the name without regard to case. Both methods follow the same steps. They return
 * the empty string for a null message, an empty name, a header map rejected by
 * ListUtils3.isMapNullOrEmpty, or no matching key with a non-empty value list.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpHeaderUtils {
    public static String getRequestHeader(Request request, String headerName) {
        if (request == null || TextUtils.isEmpty(headerName)) {
            return "";
        }
        Map<String, List<String>> headers = request.getHeaders();
        if (ListUtils3.isMapNullOrEmpty(headers)) {
            return "";
        }
        Set<Map.Entry<String, List<String>>> entrySet = headers.entrySet();
        if (entrySet.isEmpty()) {
            return "";
        }
        for (Map.Entry<String, List<String>> entry : entrySet) {
            String key = entry.getKey();
            // The map is scanned rather than indexed because its keys may differ in case; for
            // example, asking for "content-type" finds a "Content-Type" key. The first matching
            // key whose list is non-empty wins.
            if (headerName.equalsIgnoreCase(key)) {
                List<String> list = headers.get(key);
                if (!ListUtils3.isNullOrEmpty(list)) {
                    return list.get(0);
                }
            }
        }
        return "";
    }

    public static String getResponseHeader(Response<ResponseBody> response, String headerName) {
        if (response == null || TextUtils.isEmpty(headerName)) {
            return "";
        }
        Map<String, List<String>> headers = response.getHeaders();
        if (ListUtils3.isMapNullOrEmpty(headers)) {
            return "";
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            if (headerName.equalsIgnoreCase(key)) {
                List<String> list = headers.get(key);
                if (!ListUtils3.isNullOrEmpty(list)) {
                    return list.get(0);
                }
            }
        }
        return "";
    }
}

package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Request headers as the network modules send them: names in lower case (header names ignore case,
 * so "User-Agent" and "user-agent" become one entry; the later one wins).
 */
public class HeaderUtils {
    public static JSONObject normalize(JSONObject headers) {
        JSONObject result = new JSONObject();
        if (headers == null) {
            return result;
        }
        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            if (entry.getKey() != null) {
                result.put(entry.getKey().toLowerCase(Locale.US), entry.getValue());
            }
        }
        return result;
    }

    /**
     * The headers an app store request sends (app.http.base.BaseHttpRequest.applyHeaders): a new,
     * changeable copy of the given ones in their order, without entries whose name or value is null
     * (a connection can't send those); an empty map for null.
     */
    public static Map<String, String> buildHeaders(Map<String, String> originHeaders) {
        Map<String, String> result = new LinkedHashMap<>();
        if (originHeaders == null) {
            return result;
        }
        for (Map.Entry<String, String> entry : originHeaders.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * The headers every web page load shares (JsBridgeHandler.applyHeaders, before a bridge adds its
     * own). No such header is set in this build: the map is left as given.
     */
    public static void putHeaders(Map<String, String> headers) {
    }
}

package com.huawei.fastapp;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Page parameters as JSON: merging one set over another, and writing them as a uri's query.
 */
public final class JsonMerger {
    private JsonMerger() {
    }

    /**
     * Copies every entry of source into target; a key in both takes the source's value. A null
     * side changes nothing.
     */
    public static void merge(JSONObject target, JSONObject source) {
        if (target == null || source == null) {
            return;
        }
        target.putAll(source);
    }

    /**
     * "key=value" pairs joined by "&", keys and values uri-encoded; a null value is written empty.
     */
    public static String toQueryString(JSONObject params) {
        StringBuilder query = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            Object value = entry.getValue();
            query.append(Uri.encode(entry.getKey())).append('=')
                .append(value == null ? "" : Uri.encode(String.valueOf(value)));
        }
        return query.toString();
    }
}

package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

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
}

// Stand-in for the ads consent SDK's JSON mapping of its beans, handed to fastjson; unreadable text gives null.
package com.huawei.hms.ads.consent;

import com.alibaba.fastjson.JSON;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return value == null ? null : JSON.toJSONString(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

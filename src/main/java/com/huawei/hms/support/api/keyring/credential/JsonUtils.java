package com.huawei.hms.support.api.keyring.credential;

/**
 * The privileged client's name for the keyring JSON mapper.
 */
final class JsonUtils {
    private JsonUtils() {
    }

    static String toJson(Object obj) {
        return JsonUtil.toJsonString(obj);
    }

    static <T> T fromJson(String json, Class<T> cls) {
        return JsonUtil.fromJson(json, cls);
    }
}

package com.huawei.hms.maps.foundation.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/** JSON of request and response bodies (Gson). fromJson answers null for text it cannot read. */
public final class RequestBodyJsonUtil {
    private static final Gson GSON = new Gson();

    private RequestBodyJsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}

package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * Launch parameters as JSON.
 */
public final class JsonParamsUtils {
    private JsonParamsUtils() {
    }

    /**
     * The parameters as an object that is never null: an absent one becomes an empty object.
     */
    public static JSONObject normalize(JSONObject params) {
        return params == null ? new JSONObject() : params;
    }
}

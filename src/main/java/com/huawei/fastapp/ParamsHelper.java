package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;

/**
 * The page params the loader builds a page uri from: never null, an empty object when the intent
 * carried none.
 */
public final class ParamsHelper {
    private ParamsHelper() {
    }

    public static JSONObject wrapParams(JSONObject params) {
        return params != null ? params : new JSONObject();
    }
}

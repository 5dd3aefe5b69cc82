package com.huawei.fastapp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Brings a router call's payload ({"uri": ..., "params": ...} as the script sent it) into the one JSON text form
 * that the page navigator parses; text that is no JSON object is passed on as it came.
 */
public final class UrlNormalizer {
    private UrlNormalizer() {
    }

    public static String normalize(String payload) {
        JSONObject object;
        try {
            object = JSON.parseObject(payload);
        } catch (Exception e) {
            return payload;
        }
        return object == null ? payload : object.toJSONString();
    }
}

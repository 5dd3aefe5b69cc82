/*
 * Splits a URI string at its first '?' into the part before it and a fastjson JSONObject of query
 * parameters, URL-decoding each value as UTF-8.
 */
package com.huawei.fastapp;

import android.util.Pair;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 解析字符串为uri对像
 *
 */
public class UriParser {
    public static final String TAG = "UriUtils";

    /**
     * parseUri
     *
     * @description
     * 解析Uri
     * @param uri String
     * @return Pair<String, JSONObject>
     */
    public static Pair<String, JSONObject> parseUri(String uri) {
        int i = uri.indexOf('?');
        JSONObject jsonObject = null;
        // With no '?', or one at index 0, the object stays null and the string is returned whole;
        // e.g. page?a=1&b=x%20y&c gives page and {a: 1, b: x y, c: empty}.
        if (i > 0) {
            jsonObject = new JSONObject();
            String urlstr = uri.substring(i + 1);
            String[] params = urlstr.split("&");
            uri = uri.substring(0, i);
            for (String param : params) {
                // Only the first '=' splits, so a=b=c gives key a and value b=c; keys are not
                // decoded and a repeated key keeps its last value.
                int idx = param.indexOf('=');
                // 参数不合法
                if (idx < 0) {
                    jsonObject.put(param, "");
                } else {
                    String key = param.substring(0, idx);
                    String value = param.substring(idx + 1);
                    try {
                        value = URLDecoder.decode(value, "utf8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        StringBuilderFactory.newStringBuilder("exception, msg: ").append(e.getMessage());
                    }
                    jsonObject.put(key, value);
                }
            }
        }
        return new Pair<String, JSONObject>(uri, jsonObject);
    }
}

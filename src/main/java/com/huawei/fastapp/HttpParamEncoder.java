/*
 * URL-encodes each value of a parameter map as UTF-8 and writes the results back into the same
 * map.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Http请求param编码类。
 */
public class HttpParamEncoder {
    public static final String TAG = "HttpUtils";

    /**
     * 对传入params的value进行URL编码，编码结果写回传入的params并返回。
     *
     * @param params 需要编码的params
     * @return 编码之后的params
     */
    public static Map<String, String> encodeValues(Map<String, String> params) {
        // params为null或空时直接返回
        if (params == null || params.isEmpty()) {
            return params;
        }
        // Iteration runs over a copy, so writing back into params never changes the map being
        // looped over.
        Map<String, String> encoded = new HashMap<>(params.size());
        encoded.putAll(params);
        Set<Map.Entry<String, String>> mapSet = encoded.entrySet();
        for (Map.Entry<String, String> entry : mapSet) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Null or empty values, and any value whose encoding fails, are written back as the
            // empty string. Example: "a b&c" becomes "a+b%26c".
            String encodeStr = "";
            try {
                if (!TextUtils.isEmpty(value)) {
                    encodeStr = URLEncoder.encode(value, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                new StringBuilder().append("encode ").append(entry.getKey()).append(" failed.");
            }
            // An entry with a null or empty key is not written, so it keeps its original value.
            if (!TextUtils.isEmpty(key)) {
                params.put(key, encodeStr);
            }
        }
        return params;
    }
}

/*
 * Turns a query string of the form "a=b&c=d" into a map and tells absolute http or https URLs
 * apart from other strings. parseQuery calls parseQueryWithOptions with value decoding on and the
 * no-equals option off.
 */
package com.huawei.ascf.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * UriUtil
 */
public class UriUtil {
    /**
     * The private constructor keeps this static-only helper from being instantiated.
     */
    private UriUtil() {
    }

    /**
     * query parse
     * Query string example: a=b&c=d
     *
     * @param queryStr   queryStr
     * @param decodeVal  decodeVal
     * @param keepNoEqNO keepNoEqNO
     * @return Map<String, String>
     */
    @NonNull
    public static Map<String, String> parseQueryWithOptions(
            @Nullable String queryStr, boolean decodeVal, boolean keepNoEqNO) {
        // Empty input gets an immutable empty map, while other input gets a mutable HashMap, so
        // callers must not rely on being able to put into the result.
        if (StringUtils.isEmpty2(queryStr)) {
            return Collections.emptyMap();
        }

        String[] regexArr = queryStr.split("&");
        Map<String, String> map = new HashMap<>(regexArr.length);
        for (String param : regexArr) {
            // Empty segments, as in "a=1&&b=2", are skipped.
            if (StringUtils.isEmpty2(param)) {
                continue;
            }
            if (keepNoEqNO && !param.contains("=")) {
                String key = Uri.decode(param);
                // With keepNoEqNO, a bare "flag" maps to the literal text "undefined"; for a
                // repeated key the later pair wins.
                map.put(key, "undefined");
                continue;
            }
            // String.split drops trailing empty strings, so "a=" gives one part and maps to "";
            // "a=b=c" gives three parts and is silently dropped.
            String[] pairs = param.split("=");
            if (pairs.length == 1) {
                String key = Uri.decode(pairs[0]);
                map.put(key, "");
            } else if (pairs.length == 2) {
                String key = Uri.decode(pairs[0]);
                String value = decodeVal ? Uri.decode(pairs[1]) : pairs[1];
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * 是否是相对路径
     *
     * @param inputUrl inputUrl
     * @return boolean
     */
    public static boolean isRelativeUrl(String inputUrl) {
        if (TextUtils.isEmpty(inputUrl)) {
            return true;
        }
        return !(inputUrl.startsWith("http://") || inputUrl.startsWith("https://"));
    }

    /**
     * 解析查询字符串，值会被解码
     *
     * @param url url
     * @return Map<String, String>
     */
    public static Map<String, String> parseQuery(@Nullable String url) {
        return parseQueryWithOptions(url, true, false);
    }
}

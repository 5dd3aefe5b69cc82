/*
 * Splits a page URL into its route path, normalized by PathUtil with leading slashes removed, and
 * its query as a JSONObject.
 */
package com.huawei.ascf.common.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Page routes: "/pages/a/b?x=1" has the route path "pages/a/b" and the query {"x":"1"}.
 */
public final class RouterUtil {
    private RouterUtil() {
    }

    public static String getRoutePath(String url) {
        if (url == null) {
            return null;
        }
        String path = PathUtil.normalizePath(url);
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    public static JSONObject parseQuery(String url) {
        // Everything after the first '?' goes to UriUtil; a URL with no '?' gives an empty object.
        if (url == null || url.indexOf('?') < 0) {
            return new JSONObject();
        }
        Map<String, String> query = UriUtil.parseQuery(url.substring(url.indexOf('?') + 1));
        return new JSONObject(query);
    }
}

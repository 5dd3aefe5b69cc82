/*
 * Builds deep-link strings from query parameters with static methods that keep no state.
 * buildQuery turns a map into key=value pairs joined by "&", passing only values through
 * urlEncode. createFastAppDeeplink puts that query after the fast-app scheme and a path.
 * createPetalDeepLink first gathers parameters with buildParams and appends them to a prefix that
 * already holds a query.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkUtils2 {
    public static final String DONATION_ID = "donationId";
    public static final String FAST_APP_SCHEME = "hwfastapp://";
    public static final String KEY_VALUE_SEPARATOR = "=";
    public static final String PARAM_SEPARATOR = "&";
    public static final String PETAL_DEEP_LINK_PREFIX = "petallitegames://com.petal.litegames?method=openApp";
    public static final String QUERY_START = "?";
    public static final String TAG = "DeepLinkUtils";

    public interface Encoding {
        public static final String CHARSET_UTF8 = "UTF-8";
    }

    /**
     * Keys are written unencoded and only values go through urlEncode. Entries with a null or
     * empty key or value are dropped, and pair order follows the map's iterator.
     */
    public static String buildQuery(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                String encodedValue = urlEncode(value);
                sb.append(key);
                sb.append(KEY_VALUE_SEPARATOR);
                sb.append(encodedValue);
                sb.append(PARAM_SEPARATOR);
            }
        }
        String query = sb.toString();
        // Every kept pair ends with "&", so the last character is cut. Example: entries a=1 and
        // b="x y", in that iteration order, give "a=1&b=x+y&" and then "a=1&b=x+y". If no pair was
        // kept, the empty string is returned as is.
        return !TextUtils.isEmpty(query) ? query.substring(0, query.length() - 1) : query;
    }

    public static String createFastAppDeeplink(String path, Map<String, String> map) {
        // A null map is treated as empty, so the link is just the scheme plus the path, with no
        // "?".
        if (map == null) {
            map = new HashMap<>();
        }
        String deeplink = "hwfastapp://" + path;
        String query = buildQuery(map);
        if (!TextUtils.isEmpty(query)) {
            deeplink = deeplink + QUERY_START + query;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("createFastAppDeeplink: ");
        sb.append(deeplink);
        return deeplink;
    }

    public static String createPetalDeepLink(String appType, String packageName, String clickPos, String donationId) {
        String query = buildQuery(buildParams(appType, packageName, clickPos, donationId));
        String deepLink = PETAL_DEEP_LINK_PREFIX;
        // The prefix already carries "?method=openApp", so the built query is joined with "&"
        // rather than "?". With no parameters the bare prefix is returned.
        if (!TextUtils.isEmpty(query)) {
            deepLink = PETAL_DEEP_LINK_PREFIX + PARAM_SEPARATOR + query;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("createPetalDeepLink: ");
        sb.append(deepLink);
        return deepLink;
    }

    /**
     * Uses URLEncoder form encoding, so a space becomes "+". Null or empty input yields the empty
     * string, and an UnsupportedEncodingException falls back to the raw value.
     */
    public static String urlEncode(String value) {
        String encoded;
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            encoded = URLEncoder.encode(value, Encoding.CHARSET_UTF8);
        } catch (UnsupportedEncodingException ignored) {
            encoded = value;
        }
        return encoded;
    }

    /**
     * Only non-empty arguments produce entries. clickPos and donationId each become a one-element
     * JSON array of name/type/value objects, stored under "params" and "paramsForGame" of one JSON
     * object. That object's string form goes under the map's "params" key only when at least one
     * of the two was given.
     */
    public static Map<String, String> buildParams(String appType, String packageName, String clickPos, String donationId) {
        HashMap map = new HashMap();
        if (!TextUtils.isEmpty(appType)) {
            map.put("appType", appType);
        }
        if (!TextUtils.isEmpty(packageName)) {
            map.put("packageName", packageName);
        }
        JSONObject paramsObject = new JSONObject();
        try {
            JSONArray reportParams = new JSONArray();
            if (!TextUtils.isEmpty(clickPos)) {
                JSONObject param = new JSONObject();
                param.put("name", "ohosBiReportClickPos");
                param.put("type", "String");
                param.put("value", clickPos);
                reportParams.put(param);
            }
            if (reportParams.length() > 0) {
                paramsObject.put("params", reportParams);
            }
            JSONArray gameParams = new JSONArray();
            if (!TextUtils.isEmpty(donationId)) {
                JSONObject param = new JSONObject();
                param.put("name", "donationId");
                param.put("type", "String");
                param.put("value", donationId);
                gameParams.put(param);
            }
            if (gameParams.length() > 0) {
                paramsObject.put("paramsForGame", gameParams);
            }
        } catch (JSONException ignored) {
        }
        if (paramsObject.length() > 0) {
            map.put("params", paramsObject.toString());
        }
        return map;
    }
}

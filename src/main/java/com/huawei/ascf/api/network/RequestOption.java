/*
 * Reads the JS request parameters once, in the constructor, into fields with defaults. It adds
 * content-type and user-agent headers when the caller gave none, and URL-encodes cookie values
 * that contain non-ASCII characters. A url that is not a JSON string, or a failure while writing
 * headers, throws a PARAMETER_ERROR AscfException. After construction only the url can change,
 * through setUrl. getHeaders returns the same JSONObject the option holds.
 */
package com.huawei.ascf.api.network;

import android.text.TextUtils;

import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.page.view.PageWebViewFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RequestOption has define the structure of request.
 *
 */

public class RequestOption {
    private String id = "";

    private String url = "";

    private String data = "";

    private JSONObject headers = null;

    private int timeout = 60000;

    private String method = "GET";

    private String dataType = "json";

    private String responseType = "text";

    private boolean enableHttp2 = false;

    /**
     * Profiling is on unless the caller sets enableProfile to false.
     */
    private boolean enableProfile = true;

    private boolean enableCache = false;

    /**
     * This is changed only by a real Boolean. A string such as "true" is logged and the default
     * false is kept.
     */
    private boolean enableChunked = false;

    private File cacheFile;

    private int maxCacheSize;

    private String appId;

    public RequestOption(JSONObject param, File cacheFile, int maxCacheSize, String appId) {
        this.cacheFile = cacheFile;
        this.maxCacheSize = maxCacheSize;
        this.appId = appId;
        id = param.optString("id");
        // opt returns null for a missing key, so both a missing url and a non-string url fail the
        // instanceof check below.
        Object urlTemp = param.opt("url");
        // optString gives "" when data is absent, so later code always has a non-null string.
        data = param.optString("data");
        if (urlTemp instanceof String) {
            url = (String) urlTemp;
        } else {
            throw ErrorCode.PARAMETER_ERROR.createException("url is invalid");
        }

        try {
            headers = param.optJSONObject("header");
            if (headers == null) {
                headers = new JSONObject();
            }
            // This step provide a guarantee for the default case: no content-type exists.
            if (!hasHeader(headers, "content-type")) {
                // hasHeader matches names case-insensitively, so a caller's "Content-Type" stops
                // this default from being added.
                headers.put("content-type", "application/json; charset=utf-8");
            }

            if (!hasHeader(headers, "user-agent")) {
                headers.put("user-agent", PageWebViewFactory.getUserAgent());
            }
        } catch (JSONException jsonException) {
            throw ErrorCode.PARAMETER_ERROR.createException("header error");
        }

        // The method is upper-cased with Locale.ROOT, so "post" becomes "POST". A missing or null
        // method keeps GET.
        if (!JsonUtil.isNull(param.opt("method"))) {
            method = param.optString("method").toUpperCase(Locale.ROOT);
        }
        if (!TextUtils.isEmpty(param.optString("timeout"))) {
            // optString is "" when the key is absent, so the default is kept. A value that is not
            // numeric gives optInt's fallback of 0.
            timeout = param.optInt("timeout");
        }
        if (!TextUtils.isEmpty(param.optString("dataType"))) {
            dataType = param.optString("dataType");
        }
        if (!JsonUtil.isNull(param.opt("responseType"))) {
            responseType = param.optString("responseType");
        }
        if (!TextUtils.isEmpty(param.optString("enableHttp2"))) {
            // optBoolean accepts true or the string "true" in any case. Any other value gives
            // false.
            enableHttp2 = param.optBoolean("enableHttp2");
        }
        if (!TextUtils.isEmpty(param.optString("enableProfile"))) {
            enableProfile = param.optBoolean("enableProfile");
        }
        if (!TextUtils.isEmpty(param.optString("enableCache"))) {
            enableCache = param.optBoolean("enableCache");
        }
        Object temp = param.opt("enableChunked");
        if (!JsonUtil.isNull(temp)) {
            if (temp instanceof Boolean) {
                enableChunked = (Boolean) temp;
            } else {
                AscfTrace.e("RequestOption", "enableChunked is not type boolean");
            }
        }

        String cookieString = null;
        // Only the exact keys "Cookie" and "cookie" are checked, and "Cookie" wins if both are
        // present.
        if (headers.has("Cookie")) {
            cookieString = "Cookie";
        } else if (headers.has("cookie")) {
            cookieString = "cookie";
        }
        if (cookieString != null) {
            String cookie = headers.optString(cookieString);
            if (!TextUtils.isEmpty(cookie)) {
                try {
                    String newCookie = encodeCookie(cookie);
                    headers.put(cookieString, newCookie);
                } catch (Exception e) {
                    AscfTrace.e("RequestOption", "Failed to put encoded cookie", e);
                }
            }
        }
    }

    private static boolean containsNonAscii(String value) {
        for (int i = 0; i < value.length(); i++) {
            // Any char above 127 is outside ASCII.
            if (value.charAt(i) > 127) {
                return true;
            }
        }
        return false;
    }

    private static String encodeCookie(String cookie) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(cookie)) {
            return cookie;
        }

        // For example, "a=1;;b=é" splits into "a=1", "" and "b=é". The result is "a=1; b=%C3%A9;
        // ", which keeps a trailing "; ".
        String[] pairs = cookie.split(";");
        StringBuilder result = new StringBuilder();

        for (String pair : pairs) {
            pair = pair.trim();
            // Empty pieces, such as the one between two ";" with nothing in between, are dropped.
            if (pair.isEmpty()) {
                continue;
            }
            int eqIndex = pair.indexOf('=');
            if (eqIndex == -1) {
                // A piece without "=" is copied unchanged.
                result.append(pair).append("; ");
                continue;
            }
            String name = pair.substring(0, eqIndex);
            String value = pair.substring(eqIndex + 1);
            // Only the value is encoded, never the name. A value with any non-ASCII character is
            // encoded as a whole, so reserved ASCII characters in it are escaped as well.
            if (containsNonAscii(value)) {
                value = URLEncoder.encode(value, "UTF-8");
            }
            result.append(name).append("=").append(value)
                .append("; ");
        }
        return result.toString();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject getHeaders() {
        return headers;
    }

    public File getCacheFile() {
        return cacheFile;
    }

    public String getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public String getResponseType() {
        return responseType;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }

    public boolean getEnableCache() {
        return enableCache;
    }

    public boolean getEnableChunked() {
        return enableChunked;
    }

    public boolean getEnableHttp2() {
        return enableHttp2;
    }

    public boolean getEnableProfile() {
        return enableProfile;
    }

    public String getDataType() {
        return dataType;
    }

    public static String getHeaderValue(JSONObject jsonObject, String key) {
        // Null or blank input gives "". A missing key also gives "", so callers can call contains
        // on the result without a null check.
        if (jsonObject == null || key == null || key.trim().isEmpty()) {
            return "";
        }
        String targetKeyLower = key.trim().toLowerCase();
        Iterator<String> keysIterator = jsonObject.keys();
        String actualKey;
        while (keysIterator.hasNext()) {
            actualKey = keysIterator.next();
            // The first key whose lowercase form matches is used. When names differ only in case,
            // the one found first wins.
            if (actualKey != null && targetKeyLower.equals(actualKey.toLowerCase(Locale.ROOT))) {
                Object value = JsonUtil.get(jsonObject, actualKey);
                // String.valueOf turns a number or boolean value into its text form.
                return value == null ? null : String.valueOf(value);
            }
        }
        return "";
    }

    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    public static boolean hasHeader(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null || key.trim().isEmpty()) {
            return false;
        }
        String targetKeyLower = key.trim().toLowerCase();
        Iterator<String> keysIterator = jsonObject.keys();
        String actualKey;
        while (keysIterator.hasNext()) {
            actualKey = keysIterator.next();
            if (actualKey != null && targetKeyLower.equals(actualKey.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    public String getData() {
        return data;
    }
}

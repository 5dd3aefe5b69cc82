/*
 * Converts ad extra data, a JSON object that maps each provider key to an object of parameters,
 * into a map from provider to a Bundle of string values. The JSON can come from the "extra" field
 * of a JSON object or from a URL-encoded query parameter. Both entry points return null when the
 * input is missing or cannot be parsed. Otherwise they hand off to parseExtras, which keeps
 * whatever it manages to convert and logs failures instead of throwing.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 广告额外信息解析工具
 *  
 */
public class AdExtraUtils {
    public static final String TAG = "AdExtraUtils";

    /**
     * 与广告联盟约定的广告额外信息key
     */
    public static final String EXTRA_KEY = "extra";

    /**
     * 广告额外信息再url中的参数key
     */
    public static final String AD_EXTRA_QUERY_KEY = "__ADEXTRA__";

    /**
     * parseExtras
     * 转换extra字段，从JSONObject类型转换成Map类型
     *
     * @param extra extra
     * @return Bundle
     */
    public static Map<String, Bundle> parseExtras(JSONObject extra) {
        // The map is filled as the loop runs, so if an exception stops the outer loop, the
        // providers converted before it are still returned rather than null.
        Map<String, Bundle> extraMap = new HashMap<String, Bundle>();
        try {
            Set<String> providers = extra.keySet();
            for (String provider : providers) {
                // A provider value that is not an object can make getJSONObject throw, which ends
                // the whole loop; a null value only skips that provider.
                JSONObject infos = extra.getJSONObject(provider);
                if (null == infos) {
                    continue;
                }
                Bundle newInfos = new Bundle();
                Set<String> items = infos.keySet();
                for (String key : items) {
                    try {
                        // Each value is stored as its String.valueOf text, so 3 becomes "3" and a
                        // null value becomes "null"; a failure here drops only this key.
                        newInfos.putString(key, String.valueOf(infos.get(key)));
                    } catch (Exception e) {
                        FastLogUtils.eF(TAG, "parse single extra param exception");
                    }
                }
                extraMap.put(provider, newInfos);
            }
            FastLogUtils.iF(TAG, "parseExtra success");
            new StringBuilder().append("extras: ").append(extraMap);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parse extra param exception");
        }
        return extraMap;
    }

    /**
     * 从json map格式中解析extra字段
     *
     * @param jsonObject json
     * @return Map<String, Bundle>
     */
    public static Map<String, Bundle> parseExtraFromJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        JSONObject extra = null;
        try {
            // A missing "extra" key gives null and so a null result; a value that is not an object
            // throws, is logged and also yields null.
            extra = jsonObject.getJSONObject(EXTRA_KEY);
            if (null != extra) {
                return parseExtras(extra);
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parseExtraFromJSONObject error: extra invalid");
        }
        return null;
    }

    /**
     * 从url中解析extra字段
     *
     * @param url url
     * @return Map<String, Bundle>
     */
    public static Map<String, Bundle> parseExtraFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            // getQueryParameter throws for non-hierarchical URIs such as "mailto:x"; the catch
            // below turns that into a null result.
            String parms = uri.getQueryParameter(AD_EXTRA_QUERY_KEY);
            if (TextUtils.isEmpty(parms)) {
                return null;
            }
            // The value is percent-decoded by getQueryParameter and again here before fastjson
            // parses it; URLDecoder also turns '+' into a space.
            JSONObject extra = JSON.parseObject(URLDecoder.decode(parms, "UTF-8"));
            if (null != extra) {
                return parseExtras(extra);
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parseExtraFromUrlParam error: extra invalid");
        }
        return null;
    }
}

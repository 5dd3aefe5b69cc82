/*
 * Builds launch intents for ascf programs and starts them through AscfFramework. Every intent
 * carries the app id derived from the package name plus the package name itself (addCommonParam).
 * One buildIntent variant adds a package URL; the other turns AtomicServicePageInfo into a
 * LaunchOptions.AscfPara that is serialized to JSON and URI-encoded into the "ascfPara" extra.
 * startAscfProgram reads the app id back from the intent, so it relies on intents prepared by
 * these builders. The other helpers strip known scheme suffixes from a start source and open the
 * settings screen from a parameter map.
 */
package com.huawei.fastapp.ascf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.config.LaunchOptions;
import com.huawei.ascf.framework.capability.settings.entity.AppInfo;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class AscfLauncher {
    private static final String TAG = "AscfLauncher";

    /**
     * Suffixes that dealStartSrc removes from the end of a start source, checked in the order
     * listed there.
     */
    private static final String SCHEMA_HTTP = "_http";

    private static final String SCHEMA_HTTPS = "_https";

    private static final String SCHEMA_HAP = "_hap";

    private static final String SCHEMA_HWFASTAPP = "_hwfastapp";

    /**
     * Returns null for an empty package name; pkgUrl is added only when it is non-empty.
     */
    public static Intent buildIntent(String packageName, String pkgUrl) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent intent = new Intent();
        addCommonParam(packageName, intent);
        if (!TextUtils.isEmpty(pkgUrl)) {
            intent.putExtra("pkgUrl", pkgUrl);
        }
        return intent;
    }

    /**
     * Writes the "app_id" and "ascfPackageName" extras, the first of which startAscfProgram reads
     * back. A null intent is logged and left alone.
     */
    public static void addCommonParam(String packageName, Intent intent) {
        if (intent == null) {
            FastLogUtils.eF(TAG, "addCommonParam intent is null!");
            return;
        }
        String appId = AtomicServiceUtils.pkgNameToAppId(packageName);
        intent.putExtra("app_id", appId);
        intent.putExtra("ascfPackageName", packageName);
    }

    /**
     * Without page info the intent holds only the common extras. With page info, the "ascfPara"
     * page param is unpacked into path, extra data and path query arguments, the launch-flag key
     * is dropped, and every other key becomes a query parameter.
     */
    public static Intent buildIntent(String packageName, AtomicServicePageInfo pageInfo) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Intent intent = new Intent();
        addCommonParam(packageName, intent);
        if (pageInfo != null) {
            JSONObject pageParam = pageInfo.getPageParam();
            LaunchOptions.AscfPara ascfParam = new LaunchOptions.AscfPara();
            String pageUri = pageInfo.getPageUri();
            // A single trailing slash is removed, e.g. "pages/index/" becomes "pages/index" and
            // "pages/a//" becomes "pages/a/".
            if (pageUri != null && pageUri.endsWith("/")) {
                pageUri = pageUri.substring(0, Math.max(0, pageUri.length() - 1));
            }

            // ascfQueryParam collects the ordinary page params, and pathQueryParam collects the
            // arguments parsed from the path inside ascfPara; the second becomes the final query
            // whenever it is non-empty.
            org.json.JSONObject ascfQueryParam = new org.json.JSONObject();
            org.json.JSONObject pathQueryParam = new org.json.JSONObject();

            if (pageParam != null) {
                try {
                    Set<String> keys = pageParam.keySet();
                    for (String key : keys) {
                        if (TextUtils.equals(key, "ascfPara")) {
                            String ascfPara = pageParam.getString(key);
                            if (TextUtils.isEmpty(ascfPara)) {
                                continue;
                            }
                            // The value is parsed with org.json and then reparsed from its string
                            // form with fastjson. Malformed JSON throws into the catch below,
                            // which also stops processing of any keys not yet visited.
                            org.json.JSONObject ascfParaJson = new org.json.JSONObject(ascfPara);
                            JSONObject ascfParaObj = JSON.parseObject(ascfParaJson.toString());

                            // extraData
                            JSONObject extraData = ascfParaObj.getJSONObject("extraData");

                            // path
                            String path = ascfParaObj.getString("path");
                            JSONObject urlArgs = new JSONObject();
                            if (!TextUtils.isEmpty(path)) {
                                // Splits at the first "?": "pages/detail?id=7&x=1" gives realPath
                                // "pages/detail" and urlArgs {id:"7", x:"1"}. A trailing "?" is
                                // cut off with no arguments, and a "?" at index 0 is not treated
                                // as a separator, so the whole path is kept.
                                int qIndex = path.indexOf("?");
                                String realPath;
                                if (qIndex > 0) {
                                    realPath = path.substring(0, qIndex);
                                } else {
                                    realPath = path;
                                }
                                if (qIndex > 0 && qIndex < path.length() - 1) {
                                    String argStr = path.substring(qIndex + 1);
                                    String[] args = argStr.split("&");
                                    if (args != null && args.length != 0) {
                                        for (String arg : args) {
                                            // Pieces without "=" or with an empty key are skipped.
                                            // Only the first "=" splits, so "a=b=c" stores a ->
                                            // "b=c", and a repeated key keeps its last value.
                                            // Values are stored without URL-decoding.
                                            int index = arg.indexOf("=");
                                            if (index > 0) {
                                                String argKey = arg.substring(0, index);
                                                String argValue = arg.substring(index + 1);

                                                urlArgs.put(argKey, argValue);
                                            }
                                        }
                                    }
                                }
                                path = realPath;
                            }

                            // merge path args
                            if (!urlArgs.isEmpty()) {
                                for (String pathQKey : urlArgs.keySet()) {
                                    pathQueryParam.put(pathQKey, urlArgs.get(pathQKey));
                                }
                            }

                            // build extra data
                            org.json.JSONObject extraDataNew = new org.json.JSONObject();
                            // extraData is copied key by key into an org.json object; missing or
                            // empty extraData leaves an empty object rather than null.
                            if (extraData != null && !extraData.isEmpty()) {
                                for (String key1 : extraData.keySet()) {
                                    extraDataNew.put(key1, extraData.get(key1));
                                }
                            }

                            ascfParam.path = path;
                            ascfParam.extraData = extraDataNew;
                        } else if (TextUtils.equals(key, "___PARAM_LAUNCH_FLAG___")) {
                            // 过滤非自定义参数key
                            continue;
                        } else {
                            // Any other key is copied unchanged into the ordinary query params.
                            ascfQueryParam.put(key, pageParam.get(key));
                        }
                    }
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "build ascfQueryParam faild! msg: " + e.getMessage());
                }
            }
            // Falls back to the trimmed pageUri when ascfPara was absent, was empty, had no path,
            // or failed to parse before path was assigned.
            if (ascfParam.path == null) {
                ascfParam.path = pageUri;
            }
            // When the path carried its own arguments, they replace the page params as the query,
            // and only startSrc, useType, timestamp and versionCode are carried over, as strings.
            // Example: path "p?id=7" with page params {startSrc:"a", k:"v"} gives query {id:"7",
            // startSrc:"a"}.
            if (pathQueryParam.length() == 0) {
                ascfParam.query = ascfQueryParam;
            } else {
                try {
                    if (ascfQueryParam.has("startSrc")) {
                        pathQueryParam.put("startSrc", ascfQueryParam.optString("startSrc", ""));
                    }
                    if (ascfQueryParam.has("useType")) {
                        pathQueryParam.put("useType", ascfQueryParam.optString("useType", ""));
                    }
                    if (ascfQueryParam.has("timestamp")) {
                        pathQueryParam.put("timestamp", ascfQueryParam.optString("timestamp", ""));
                    }
                    if (ascfQueryParam.has("versionCode")) {
                        pathQueryParam.put("versionCode", ascfQueryParam.optString("versionCode", ""));
                    }
                } catch (JSONException e) {
                    StringBuilder sb = new StringBuilder("build ascfQueryParam faild! ");
                    sb.append("msg: ").append(e.getMessage());
                }
                ascfParam.query = pathQueryParam;
            }
            // The AscfPara is serialized to JSON with JsonUtil and percent-encoded with Uri.encode
            // before being stored as a single string extra.
            intent.putExtra("ascfPara", Uri.encode(JsonUtil.toJsonStr(ascfParam)));
        }
        return intent;
    }

    /**
     * Does nothing for a null context; the app id comes from the "app_id" extra written by
     * addCommonParam.
     */
    public static void startAscfProgram(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        AscfFramework.startLoadPackage(context, intent.getStringExtra("app_id"), intent);
    }

    /**
     * Returns "" for null or empty input and otherwise strips at most one matching suffix; e.g.
     * "search_https" and "search_hap" both become "search", while "a_hap_hap" becomes "a_hap".
     * Input with no listed suffix is returned as is.
     */
    public static String dealStartSrc(String startSrc) {
        if (TextUtils.isEmpty(startSrc)) {
            return "";
        } else {
            for (final String schema : Arrays.asList(SCHEMA_HTTP, SCHEMA_HTTPS, SCHEMA_HAP, SCHEMA_HWFASTAPP)) {
                if (startSrc.endsWith(schema)) {
                    return startSrc.substring(0, startSrc.length() - schema.length());
                }
            }
            return startSrc;
        }
    }

    /**
     * Returns early for a null or empty map. It reads packageName, appName, appIcon and
     * versionName from the map and derives the app id from packageName; missing keys are passed on
     * as null.
     */
    public static void openSettingsActivity(Context context, String startSrc,
        Map<String, String> mapParams) {
        if (mapParams == null || mapParams.isEmpty()) {
            FastLogUtils.eF("AscfLauncher", "addCommonParam intent is null!");
            return;
        }
        String appId = AtomicServiceUtils.pkgNameToAppId(mapParams.get("packageName"));
        AscfFramework.startSettingActivity(context, startSrc, new AppInfo(appId,
            mapParams.get("appName"), mapParams.get("appIcon"),
            mapParams.get("packageName"), mapParams.get("versionName")));
    }
}

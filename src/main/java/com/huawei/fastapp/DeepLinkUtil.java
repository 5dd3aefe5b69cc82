package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkUtil {
    public static final String TAG = "DeepLinkUtil";

    public static final String SCHEME_HWFASTAPP = "hwfastapp";
    public static final String SCHEME_HAP = "hap";
    public static final String HAP_APP_PREFIX = "hap://app/";
    public static final String SHORTCUT_POLICY_KEY = "hw_shortcut_policy";
    /**
     *
     * 获取hap格式deeplink的包名
     */
    public static String getPackageNameFromHapUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // 包名
        String packageName;
        if (url.startsWith(HAP_APP_PREFIX)) {
            String content = url.substring(HAP_APP_PREFIX.length());
            if (content.contains("?")) {
                // The query is cut first so that a "/" inside parameter values is never taken as
                // the end of the package name.
                content = content.substring(0, content.indexOf("?"));
            }
            if (!content.contains("/")) { // 特殊情况：只有包名，没有页面路径
                packageName = content;
            } else {
                packageName = content.substring(0, content.indexOf("/"));
            }
        } else {
            return "";
        }
        return packageName;
    }

    /**
     * 获取pagePath
     */
    public static String getPagePathFromUri(String uri, String packageName) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(packageName)) {
            return "";
        }

        // The first occurrence of the package name anywhere in the string is used as the anchor.
        int packageIndex = uri.indexOf(packageName);
        // 表示uri中没有包含packageName
        if (packageIndex == -1) {
            return "";
        }
        int startIndex = packageIndex + packageName.length();

        String pageUri;
        int endIndex = uri.indexOf("?", startIndex);
        if (endIndex == -1) { // 表示通过scheme://package/p形式拉起的，参数直接为空
            endIndex = uri.length();
            pageUri = uri.substring(startIndex, endIndex);
        } else {
            pageUri = uri.substring(startIndex, endIndex);
        }
        return pageUri;
    }

    public static RpkPageInfo translateDeepLink(Context context, String deepLink, String sourcePackage) {
        if (TextUtils.isEmpty(deepLink)) {
            return null;
        }

        try {
            Uri deepLinkUri = Uri.parse(deepLink);
            String appId = deepLinkUri.getQueryParameter("i");
            if (TextUtils.isEmpty(appId)) {
                return null;
            }
            String pagePath = deepLinkUri.getQueryParameter("p");
            String pageParams = deepLinkUri.getQueryParameter("a");
            StringBuilder builder = new StringBuilder();
            builder.append(SCHEME_HWFASTAPP).append("://")
                .append(appId).append("/");
            if (!TextUtils.isEmpty(pagePath)) {
                builder.append(pagePath);
            }

            if (!TextUtils.isEmpty(pageParams)) {
                builder.append("?").append(pageParams);
            }

            String hwDeepLink = builder.toString();

            RpkPageInfo fastAppInfo = buildPageInfo(context, Uri.parse(hwDeepLink));
            if (fastAppInfo != null) {
                // The caller-supplied source package overwrites the context package that
                // buildPageInfo set.
                fastAppInfo.setSourcePackage(sourcePackage);
                fastAppInfo.setOriginSourceName(sourcePackage);
            }
            return fastAppInfo;
        } catch (UnsupportedOperationException ex) {
            return null;
        }
    }

    public static RpkPageInfo buildPageInfo(Context context, Uri uri) {
        String packageName;
        String pageUri;
        RpkPageInfo fastAppInfo = new RpkPageInfo();
        if (SCHEME_HWFASTAPP.equals(uri.getScheme())) {
            // 包名
            packageName = uri.getHost();
            // page页面路径
            pageUri = uri.getPath();
        } else if (SCHEME_HAP.equals(uri.getScheme())) {
            packageName = getPackageNameFromHapUri(uri.toString());
            pageUri = getPagePathFromUri(uri.toString(), packageName);
        } else {
            // Any scheme other than hwfastapp or hap yields null.
            return null;
        }

        // A null context or a missing package name yields null, even for a recognised scheme.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }

        try {
            // Page页面扩展参数
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            JSONObject pageParamObj = null;
            if (queryParameterNames != null && queryParameterNames.size() > 0) {
                pageParamObj = new JSONObject();
                for (String key : queryParameterNames) {
                    List<String> queryParameters = uri.getQueryParameters(key);
                    // A key that repeats in the query stores its whole value list. A single value
                    // is stored as a plain string.
                    if (queryParameters.size() > 1) {
                        pageParamObj.put(key, queryParameters);
                    } else {
                        if (queryParameters.size() > 0) {
                            pageParamObj.put(key, queryParameters.get(0));
                        }
                    }
                }
            }

            fastAppInfo.setPackageName(packageName);
            fastAppInfo.setLatestNeed(false);
            // Page params, shortcut type and options are set only when the URI has at least one
            // query parameter.
            if (pageParamObj != null) {
                fastAppInfo.setPageParams(pageParamObj.toString());
                // optString returns "" when the key is absent, and the lookup then leaves the
                // shortcut type untouched unless the registry maps that key.
                String shortcutPolicy = pageParamObj.optString(SHORTCUT_POLICY_KEY);
                setShortcutPolicy(fastAppInfo, shortcutPolicy);
                fastAppInfo.setOptions(new ActionBarSettings());
            }
            fastAppInfo.setPageUri(pageUri);
            fastAppInfo.setSourcePackage(context.getPackageName());
        } catch (UnsupportedOperationException|JSONException ex) {
            // 参数解析失败时返回已填充的信息
        }

        // If parsing fails partway, the setters that already ran stay applied, and the object is
        // still returned rather than null.
        return fastAppInfo;
    }

    public static void setShortcutPolicy(RpkPageInfo appInfo, String shortcutPolicy) {
        // An unmapped or missing policy leaves the page info's shortcut type as it was.
        Integer shortcutType = PolicyRegistry.SHORTCUT_TYPES.get(shortcutPolicy);
        if (shortcutType != null) {
            appInfo.setShortCutType(shortcutType);
        }
    }
}

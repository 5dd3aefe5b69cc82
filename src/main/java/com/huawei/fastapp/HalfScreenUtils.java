/*
 * Decides whether a half-screen launch is allowed for a target package and its caller, and reads
 * the half-screen window style of a page. initWhiteList parses the "halfScreenCallerConfig" JSON
 * from ConfigStorage into the shared packageCallerMap and then calls matchCallerList. That call
 * sets the shared inWhiteList flag, which isHalfScreenEnabled and isInHalfScreenWhiteList return.
 * These static fields are overwritten on each initWhiteList call, so the checks reflect the target
 * and caller of the last call.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 半屏相关工具类
 */
public class HalfScreenUtils {
    public static final String TAG = "HalfScreenUtils";

    /**
     * Maps a target package name to its allowed caller package names; it is rebuilt from scratch
     * on each initWhiteList call.
     */
    public static final Map<String, List<String>> packageCallerMap = new HashMap<>();

    public static boolean inWhiteList = false;

    public static final String HALF_SCREEN_CALLER_LIST_KEY = "halfScreenCallerList";

    /**
     * Returns true only when the page params carry "__WINDOW_STYLE__" equal to "halfScreen"; a
     * null page, null params, or a missing or empty value all give false.
     */
    public static boolean isHalfScreenPage(RpkPageInfo pageInfo) {
        if (pageInfo != null && pageInfo.getPageParams() != null) {
            String windowStyle = pageInfo.getPageParams().getString("__WINDOW_STYLE__");
            if (!TextUtils.isEmpty(windowStyle)) {
                return "halfScreen".equals(windowStyle);
            }
        }
        return false;
    }

    /** The deeplink page kept for the half-screen check, and its package (saveHalfScreenInfo). */
    public static String savedPagePath;

    public static String savedPackageName;

    public static void saveHalfScreenInfo(Context context, String pagePath, String packageName) {
        savedPagePath = pagePath;
        savedPackageName = packageName;
    }

    /**
     * Half-screen opening is allowed for the caller (the white list check of initWhiteList).
     */
    public static boolean isHalfScreenEnabled() {
        return inWhiteList;
    }

    public static boolean isInHalfScreenWhiteList() {
        FastLogUtils.iF(TAG, "it's in half screen white list");
        return inWhiteList;
    }

    public static void initWhiteList(Context context, String targetPackage, String callerPackageName) {
        // Reset first so a failed or empty parse leaves the caller denied instead of keeping the
        // previous call's result.
        packageCallerMap.clear();
        inWhiteList = false;
        // 从配置中获取该白名单jsonArray
        String whiteListJson = ConfigStorage.getString("halfScreenCallerConfig", null);
        // A missing config (null, as opposed to an empty string) means the policy is not
        // downloaded yet, and the launch is allowed.
        if (whiteListJson == null) {
            inWhiteList = true;
            FastLogUtils.iF(TAG, "Policy had not download yet");
            return;
        }
        // An empty stored string denies the launch, because inWhiteList stays false.
        if (TextUtils.isEmpty(whiteListJson)) {
            FastLogUtils.wF(TAG, "initHalfScreenWhitelistConf: whiteList is empty, is protocol agreed?");
            return;
        }
        // Stays -1 in the failure report when parsing fails before the version is read or the
        // field is absent.
        int version = -1;
        try {
            JSONObject jsonObject = JSON.parseObject(whiteListJson);
            if (jsonObject != null) {
                Integer ver = jsonObject.getInteger("version");
                version = ver == null ? -1 : ver;
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString(HALF_SCREEN_CALLER_LIST_KEY));
                if (jsonArray != null) {
                    if (jsonArray.isEmpty() && targetPackage.isEmpty()) {
                        return;
                    }
                    if (jsonArray.size() == 0) {
                        FastLogUtils.wF(TAG, HALF_SCREEN_CALLER_LIST_KEY + " is null");
                        return;
                    }
                    // Entries with no callerList, an empty package name or an empty caller list
                    // are logged and skipped; a later entry with the same package name replaces an
                    // earlier one.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        String packageName = jsonArray.getJSONObject(i).getString("packageName");
                        JSONArray jsonArrayCallerList = jsonArray.getJSONObject(i).getJSONArray("callerList");
                        if (jsonArrayCallerList == null) {
                            FastLogUtils.eF(TAG, "getJSONArray error jsonArrayCallerList is null");
                            continue;
                        }
                        List<String> privateKeyList = JSON.parseArray(jsonArrayCallerList.toJSONString(), String.class);
                        if (TextUtils.isEmpty(packageName) || privateKeyList == null || privateKeyList.size() == 0) {
                            FastLogUtils.eF(TAG, "initHalfScreenWhitelistConf| packageName or callerList empty");
                            continue;
                        }
                        packageCallerMap.put(packageName, privateKeyList);
                    }
                    // Matching runs only after the whole list is loaded, and only when
                    // "halfScreenCallerList" parsed to a non-empty array.
                    matchCallerList(targetPackage, callerPackageName);
                }
            }
        } catch (JSONException exception) {
            FastLogUtils.wF(TAG, "getHalfScreenCallerList JSON parse error");
            DfxQuickAppReport.report(context, new DfxQuickAppReport.ReportBean("localGetFail", version + "", "-1",
                    "local", HALF_SCREEN_CALLER_LIST_KEY, "JSON parse error"));
        }
    }

    /**
     * 通知半屏应用的启动状态
     *
     * @param isShow boolean
     * @param context context
     * @param packageName 包名
     */
    public static void notifyLaunchingHalfApp(Context context, String packageName, boolean isShow) {
        PackageNameUtil.sendHalfScreenCloseBroadcast(context, packageName, isShow);
    }

    /**
     * Only ever sets inWhiteList to true, never back to false; initWhiteList resets it beforehand.
     * An unknown target package or an empty caller list leaves it unchanged.
     */
    public static void matchCallerList(String targetPackage, String callerPackageName) {
        List<String> callerList = packageCallerMap.get(targetPackage);
        if (callerList == null || callerList.size() == 0) {
            return;
        }
        // Only the first caller entry is tested for the wildcard: ["all", "x"] allows any caller,
        // while ["a", "all"] with caller "b" finds no match and leaves inWhiteList false.
        if (callerList.get(0).equals("all")) {
            inWhiteList = true;
            return;
        }
        Iterator<String> iterator = callerList.iterator();
        while (iterator.hasNext()) {
            if (callerPackageName.equals(iterator.next())) {
                inWhiteList = true;
                return;
            }
        }
    }
}

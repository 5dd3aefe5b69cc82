/*
 * Helpers for ad-related rpk packages. One builds a task title from Base64-encoded JSON page
 * parameters, one checks a package-name suffix, and two match names against the whitelist map from
 * WhitelistUtils. That map is keyed by rpk name and, for each rpk, maps caller package names to
 * lists of signature hashes. isAdRpkInWhitelist uses only its keys, while isTrustedCaller walks
 * both levels and compares the caller's signature hash. No state is kept, and missing input yields
 * empty text or false.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.agd.AgdModule;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdRpkUtil {
    public static final String PACKAGE_SUFFIX = "quickapp.h5marketing";
    public static final String TAG = "AdRpkUtil";
    public static final String KEY_DETAIL_TAB_CARD = "appDetailTabContentCard";
    public static final String KEY_APP_NAME = "appName";
    public static final String KEY_APP_NAME_SUFFIX = "appNameSuffix";

    /**
     * 广告方调用方名称=app名+后缀
     *
     * @param rpkPageInfo rpk页面信息
     * @return 广告方调用方名称
     */
    public static String getTaskDescriptionTitle(RpkPageInfo rpkPageInfo) {
        // The title is unwrapped in three layers: the page params hold a Base64 string under
        // appDetailTabContentCard, which decodes as UTF-8 JSON whose appName and appNameSuffix are
        // joined. For example, "Foo" and "Ads" give "FooAds".
        if (rpkPageInfo == null) {
            return "";
        }
        JSONObject params = rpkPageInfo.getPageParams();
        if (params == null) {
            return "";
        }
        String appDetailTabContentCard = "";
        try {
            appDetailTabContentCard = params.getString(KEY_DETAIL_TAB_CARD);
            if (TextUtils.isEmpty(appDetailTabContentCard)) {
                return "";
            }
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // below logs before returning an empty title.
            byte[] decode = Base64.decode(appDetailTabContentCard, Base64.DEFAULT);
            String decodeParamsStr = new String(decode, StandardCharsets.UTF_8);

            JSONObject object = JSON.parseObject(decodeParamsStr);
            String appName = object.getString(KEY_APP_NAME);
            String appNameSuffix = object.getString(KEY_APP_NAME_SUFFIX);

            // Both parts are required, so a name without its suffix gives an empty title rather
            // than the bare name.
            if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(appNameSuffix)) {
                return "";
            }
            return appName + appNameSuffix;
        } catch (IllegalArgumentException | JSONException e) {
            FastLogUtils.eF(TAG, "getTaskDescriptionTitle| IllegalArgumentException or JSONException");
        }
        return "";
    }

    /**
     * 判断rpk是否在广告rpk白名单内
     *
     * @param context         context
     * @param callerRpkPkgName 调用者包名
     * @return boolean
     */
    public static boolean isAdRpkInWhitelist(Context context, String callerRpkPkgName) {
        // An empty caller name is rejected before the whitelist is loaded.
        if (TextUtils.isEmpty(callerRpkPkgName)) {
            return false;
        }
        Map<String, Map<String, List<String>>> whitelist = WhitelistUtils.getRpkCallAllowedPkgMap(context);
        Set<String> rpk = whitelist.keySet();
        // Only whether the match is empty is tested: an empty result means no whitelist key fits
        // the caller.
        String rpkName = AgdModule.getMatchedName(callerRpkPkgName, rpk);
        return !TextUtils.isEmpty(rpkName);
    }

    /**
     * 判断是否H5营销rpk包名
     *
     * @param rpkPkgName rpk包名
     * @return boolean boolean
     */
    public static boolean isH5MarketingPackage(String rpkPkgName) {
        if (TextUtils.isEmpty(rpkPkgName)) {
            return false;
        }
        // Only the ending is checked, so any package name ending in quickapp.h5marketing counts.
        return rpkPkgName.endsWith(PACKAGE_SUFFIX);
    }

    /**
     * 判断当前广告rpk是否信任调用方
     *
     * @param context         context
     * @param rpkPkgName       rpk包名
     * @param callerPkgName 调用者包名
     * @return boolean boolean
     */
    public static boolean isTrustedCaller(Context context, String rpkPkgName, String callerPkgName) {
        FastLogUtils.iF(TAG, "isTrustedCaller| rpkPackageName=" + rpkPkgName + ", callerPackageName=" + callerPkgName);
        // The caller's signature hash is looked up first, and an empty caller name or an empty
        // hash means the caller is not trusted.
        String callerSign = PackageInstallChecker.getSignatureKeyHash(context, callerPkgName);

        if (TextUtils.isEmpty(callerPkgName) || TextUtils.isEmpty(callerSign)) {
            return false;
        }

        // 获取当前rpk的信任列表
        Map<String, Map<String, List<String>>> whitelist = WhitelistUtils.getRpkCallAllowedPkgMap(context);
        Set<String> rpk = whitelist.keySet();
        // The rpk is matched against the whitelist keys as in isAdRpkInWhitelist, and the matched
        // key, not rpkPkgName itself, indexes the map.
        String rpkName = AgdModule.getMatchedName(rpkPkgName, rpk);
        if (TextUtils.isEmpty(rpkName)) {
            return false;
        }
        Map<String, List<String>> callerMap = whitelist.get(rpkName);
        // A missing caller map and a missing caller entry both end in the null check below.
        List<String> signList = callerMap == null ? null : callerMap.get(callerPkgName);
        if (signList == null) {
            FastLogUtils.wF(TAG, "isTrustedCaller| signList is null");
            return false;
        }
        // Trust needs an exact string match between the caller's hash and one listed hash, so an
        // empty list yields false.
        for (String sign : signList) {
            if (callerSign.equals(sign)) {
                return true;
            }
        }
        return false;
    }
}

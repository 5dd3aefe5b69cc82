/*
 * Stores and looks up per-package attribution records in provider-backed preferences, under keys
 * made of a prefix followed directly by the package name. Saving writes an AttributionInfo as JSON
 * under a caller-chosen prefix, and clearing removes only the PREFIX entry. A lookup tries the
 * PREFIX entry first, then builds a record from the game's login options. If the static openSource
 * contains "shortcut", the lookup returns the shortcut entry instead. So setOpenSource must run
 * before getAttributionInfo for that branch to apply, and its value is shared by every caller of
 * the singleton.
 */
package com.huawei.quickgame.quickmodule.api.module.gameaccount;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppPreferencesUtil;
import com.huawei.fastsdk.IFastAppPreferences;

/**
 * AttributionInfo管理类
 */
public class AttributionInfoManager {

    /**
     * PREFIX : attribution_info_
     */
    public static final String PREFIX = "attribution_info_";

    /**
     * open source 快捷方式
     */
    public static final String KEY_OPEN_SOURCE_SHORTCUT = "shortcut";

    /**
     * attribution_info_shortcut
     */
    public static final String PREFIX_SHORTCUT = "attribution_info_shortcut";

    private static final String TAG = "AttributionInfoManager";

    /**
     * Eager singleton; the private constructor below keeps it the only instance, though openSource
     * is static and shared no matter which instance is used.
     */
    private static final AttributionInfoManager INSTANCE = new AttributionInfoManager();

    /**
     * openSource
     */
    private static String openSource = "";


    private AttributionInfoManager() {
    }

    /**
     * @return AttributionInfoManager instance
     */
    public static AttributionInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * shortCutInfo中获取 attributionInfo
     *
     * @param packageName packageName
     * @return AttributionInfo
     */
    private AttributionInfo getShortCutInfo(String packageName) {
        IFastAppPreferences preferences = FastAppPreferencesUtil.getPreferences();
        String jsonString = "";
        if (preferences != null) {
            // Key example: prefix "attribution_info_shortcut" plus package "a.b" gives
            // "attribution_info_shortcuta.b", with no separator.
            jsonString = preferences.getStringByProvider(PREFIX_SHORTCUT + packageName, "");
        }
        // Null both when preferences are unavailable and when the key is absent, since "" is the
        // default on both paths.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        AttributionInfo attributionInfo = null;
        try {
            // A parse failure is swallowed and null is returned; valid JSON without these keys
            // gives an object whose two fields are null.
            attributionInfo = JSON.parseObject(jsonString).toJavaObject(AttributionInfo.class);
        } catch (Exception e) {
            // 解析失败时返回null
        }
        return attributionInfo;

    }

    /**
     * 设置openScource
     *
     * @param openSource openSource
     */
    public static void setOpenSource(String openSource) {
        // The value stays in effect for every later lookup until it is set again; it is matched
        // with contains, so any value holding "shortcut" selects the shortcut entry.
        AttributionInfoManager.openSource = openSource;
    }

    /**
     * 清除渠道信息
     *
     * @param packageName packageName
     */
    public void clearAttributionInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        IFastAppPreferences preferences = FastAppPreferencesUtil.getPreferences();
        if (preferences != null) {
            // Only the PREFIX entry is removed; the shortcut entry for the same package is left as
            // it is.
            preferences.removeByProvider(PREFIX + packageName);
        }
    }

    /**
     * 获取渠道信息
     *
     * @param packageName packageName
     * @return AttributionInfo
     */
    public AttributionInfo getAttributionInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        IFastAppPreferences preferences = FastAppPreferencesUtil.getPreferences();
        String jsonString = "";
        if (preferences != null) {
            jsonString = preferences.getStringByProvider(PREFIX + packageName, "");
        }
        // 优先从缓存里面找，如果没有，则再从登录选项里面取
        if (!TextUtils.isEmpty(jsonString)) {
            // A cached entry that parses wins outright, and login options and openSource are not
            // consulted.
            try {
                return JSON.parseObject(jsonString).toJavaObject(AttributionInfo.class);
            } catch (Exception e) {
                // 解析失败时继续从登录选项里面取
            }
        }
        AttributionInfo attributionInfo = null;
        // Fallback record from login options; either field is null when its key is missing, and
        // the result is null when there are no options at all.
        JSONObject exMap = GameLoginOptionManager.getInstance().getLoginOptions(packageName);
        if (exMap != null) {
            attributionInfo = new AttributionInfo();
            attributionInfo.setGepInfo(exMap.getString("gepInfo"));
            attributionInfo.setThirdId(exMap.getString("thirdId"));
        }
        // 如果是从快捷方式启动的，再去SP里面取attribution_info_shortcut+包名的数据
        if (!TextUtils.isEmpty(openSource) && openSource.contains(KEY_OPEN_SOURCE_SHORTCUT)) {
            // This check comes after the login-option lookup and replaces its result, so a
            // shortcut launch with no saved shortcut entry yields null.
            return getShortCutInfo(packageName);
        }
        return attributionInfo;
    }

    /**
     * 保存渠道信息
     *
     * @param packageName      packageName
     * @param attributionInfo  attributionInfo
     * @param key key
     */
    public void saveAttributionInfo(String key, String packageName, AttributionInfo attributionInfo) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (attributionInfo == null) {
            return;
        }
        // The key is the caller's prefix plus the package name, so passing PREFIX or
        // PREFIX_SHORTCUT here writes the entries that the lookups read.
        FastAppPreferencesUtil.getPreferences().putStringByProvider(key + packageName,
                attributionInfo.toJsonObject().toJSONString());
    }
}

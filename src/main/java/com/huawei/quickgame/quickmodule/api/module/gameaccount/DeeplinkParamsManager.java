/*
 * Caches each game's deeplink launch parameters (thirdId and gepInfo) in preferences under PREFIX
 * plus the package name, and reads them back. init always clears the stored entry first, then
 * writes a new JSON string only when both values are non-empty. getGepInfo returns the parsed
 * stored entry, or falls back to GameLoginOptionManager's login options for that package when
 * nothing is stored. Both calls go through one lazily created shared instance.
 */
package com.huawei.quickgame.quickmodule.api.module.gameaccount;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppPreferencesUtil;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 获取、存储按游戏包名缓存的拉起参数
 *
 */
public class DeeplinkParamsManager {
    public static final String TAG = "DeeplinkParamsManager";

    public static final String PREFIX = "deeplink_params_";

    public static final String THIRD_ID = "thirdId";

    public static final String GEP_INFO = "gepInfo";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    public static volatile DeeplinkParamsManager instance;

    public static DeeplinkParamsManager getInstance() {
        if (instance == null) {
            synchronized (DeeplinkParamsManager.class) {
                if (instance == null) {
                    instance = new DeeplinkParamsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据不同游戏，获取拉起参数gep
     *
     * @param pkgName 游戏包名
     * @return JSONObject 包含thirdId、gepInfo的数据
     */
    public JSONObject getGepInfo(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            FastLogUtils.e(TAG, "getGepInfo fail, packageName is empty!");
            return null;
        }
        // The key is PREFIX plus the package name, for example deeplink_params_ followed by the
        // game's package name.
        JSONObject params = JSON.parseObject(FastAppPreferencesUtil.getPreferences().getStringByProvider(PREFIX + pkgName, ""));
        // 有deeplink缓存的参数时直接返回
        if (params != null) {
            return params;
        }
        // 否则使用登录选项缓存
        return GameLoginOptionManager.getInstance().getLoginOptions(pkgName);
    }

    /**
     * 重置多个不同游戏的拉起参数
     *
     * @param pkgName 游戏包名
     * @param uri 从deeplink中带的json格式的参数
     */
    public void init(String pkgName, JSONObject uri) {
        if (TextUtils.isEmpty(pkgName)) {
            FastLogUtils.e(TAG, "init fail, packageName is empty!");
            return;
        }
        // 重置拉起参数
        FastAppPreferencesUtil.getPreferences().removeByProvider(PREFIX + pkgName);

        if (uri == null) {
            FastLogUtils.e(TAG, "init fail, uri deeplink is null!");
            return;
        }
        String thirdId = uri.getString(THIRD_ID);
        String gepInfo = uri.getString(GEP_INFO);
        // Both values must be present; a partial pair is not stored.
        if (TextUtils.isEmpty(thirdId) || TextUtils.isEmpty(gepInfo)) {
            return;
        }
        // 按包名存储不同游戏的thirdId、gepInfo
        JSONObject gameParams = new JSONObject();
        gameParams.put(THIRD_ID, thirdId);
        gameParams.put(GEP_INFO, gepInfo);
        FastAppPreferencesUtil.getPreferences().putStringByProvider(PREFIX + pkgName, gameParams.toJSONString());
    }
}

package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.bean.BetaInfo;
import com.huawei.quickapp.framework.QAEnvironment;

/**
 * The beta build a package was last opened with, per package name: the loader entry saves it when
 * it opens a beta rpk and removes it when the package opens normally; a restart of the package
 * reads it to reopen the same beta. Kept in preferences, since the loader and the engine run in
 * different processes.
 */
public final class BetaInfoManager {
    private static final String PREFERENCES_NAME = "fastapp_beta_info";

    private static final BetaInfoManager INSTANCE = new BetaInfoManager();

    private BetaInfoManager() {
    }

    public static BetaInfoManager getInstance() {
        return INSTANCE;
    }

    public void saveBetaInfo(String packageName, BetaInfo betaInfo) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null || TextUtils.isEmpty(packageName) || betaInfo == null) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("packageName", betaInfo.getPackageName());
        json.put("uri", betaInfo.getUri());
        json.put("hash", betaInfo.getHash());
        json.put("versionCode", betaInfo.getVersionCode());
        json.put("appId", betaInfo.getAppId());
        json.put("source", betaInfo.getSource());
        preferences.edit().putString(packageName, json.toJSONString()).apply();
    }

    public BetaInfo getBetaInfo(String packageName) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        String value = preferences.getString(packageName, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        JSONObject json = JSONObject.parseObject(value);
        String uri = json.getString("uri");
        if (uri == null) {
            return null;
        }
        return new BetaInfo(packageName, uri, json.getString("hash"), json.getString("versionCode"),
            json.getString("appId"), json.getString("source"));
    }

    public void removeBetaInfo(String packageName) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null && !TextUtils.isEmpty(packageName)) {
            preferences.edit().remove(packageName).apply();
        }
    }

    private static SharedPreferences getPreferences() {
        Context context = QAEnvironment.getApplication();
        return context == null ? null : context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}

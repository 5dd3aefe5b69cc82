package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account addresses ShareUrlUtil hands out (key: account, value: accountGW), read from the app's account
 * config asset (ShareUrlUtil.ACCOUNT_FILE); both are "" when the asset or its entry is missing. The system property
 * account.gateway.url overrides accountGW (as store.server.url does the store's address).
 */
public class DefaultAccountGate implements KeyValuePair {
    public static final String SETTING_PROPERTY = "account.gateway.url";

    private static final String TAG = "DefaultAccountGate";

    private JSONObject config;

    @Override
    public String getKey() {
        return read("account");
    }

    @Override
    public String getValue() {
        return System.getProperty(SETTING_PROPERTY, read("accountGW"));
    }

    private synchronized String read(String name) {
        if (config == null) {
            String text = ShareUrlUtil.readAssetFile(ApplicationWrapper.d().b(), ShareUrlUtil.ACCOUNT_FILE);
            try {
                config = TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "account config unreadable");
                config = new JSONObject();
            }
        }
        return config.optString(name, "");
    }
}

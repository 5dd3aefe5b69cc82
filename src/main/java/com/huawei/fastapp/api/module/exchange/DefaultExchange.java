package com.huawei.fastapp.api.module.exchange;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's data-exchange store: values that quick apps publish under a key, in the publisher's own space
 * (package and signature, scope "application") or in the shared space (scope "global"), and the grants a
 * publisher gives other apps on its keys. Kept in the host's preferences, so it outlives the pages.
 */
public class DefaultExchange implements ExchangeAdapter {
    private static final String PREFS_NAME = "service_exchange";
    private static final String DATA = "data|";
    private static final String GRANT = "grant|";
    private static final String GLOBAL = "global";

    private final SharedPreferences prefs;

    public DefaultExchange(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String dataKey(String scope, String pkg, String sign, String key) {
        return GLOBAL.equals(scope) ? DATA + GLOBAL + "||" + key : DATA + pkg + "|" + sign + "|" + key;
    }

    @Override
    public void get(JSONObject body, ResultListener listener) {
        String value = prefs.getString(dataKey(body.getString("scope"), body.getString("pubPkg"),
                body.getString("pubSign"), body.getString("key")), null);
        if (value == null) {
            listener.onResult(false, "key not found");
            return;
        }
        JSONObject result = new JSONObject();
        result.put("value", value);
        listener.onResult(true, result);
    }

    @Override
    public void set(JSONObject body, ResultListener listener) {
        prefs.edit().putString(dataKey(body.getString("scope"), body.getString("pubPkg"), body.getString("pubSign"),
                body.getString("key")), body.getString("value")).apply();
        listener.onResult(true, null);
    }

    @Override
    public void clear(String packageName, ResultListener listener) {
        clearData(packageName);
        listener.onResult(true, null);
    }

    /** Drops every value the package published in its own space and every grant it gave or got. */
    public void clearData(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        List<String> keys = new ArrayList<>();
        for (String stored : prefs.getAll().keySet()) {
            if (stored.startsWith(DATA + packageName + "|") || stored.startsWith(GRANT + packageName + "|")) {
                keys.add(stored);
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (String stored : keys) {
            editor.remove(stored);
        }
        editor.apply();
    }

    @Override
    public void remove(String pubPkg, String pubSign, String key, ResultListener listener) {
        String stored = dataKey(null, pubPkg, pubSign, key);
        if (!prefs.contains(stored)) {
            listener.onResult(false, "key not found");
            return;
        }
        prefs.edit().remove(stored).apply();
        listener.onResult(true, null);
    }

    /** Records that the app (pubPkg, pubSign) may read, or with writable also write, the key. */
    @Override
    public void grantPermission(JSONObject body, ResultListener listener) {
        Boolean writable = body.getBoolean("writable");
        prefs.edit().putBoolean(GRANT + body.getString("pubPkg") + "|" + body.getString("pubSign") + "|"
                + body.getString("key"), writable != null && writable).apply();
        listener.onResult(true, null);
    }

    /** Drops the grants of pubPack on the key, or on every key when none is given. */
    @Override
    public void revokePermission(String reqPack, String sign, String pubPack, String key, ResultListener listener) {
        List<String> keys = new ArrayList<>();
        for (String stored : prefs.getAll().keySet()) {
            if (stored.startsWith(GRANT + pubPack + "|") && (TextUtils.isEmpty(key) || stored.endsWith("|" + key))) {
                keys.add(stored);
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (String stored : keys) {
            editor.remove(stored);
        }
        editor.apply();
        listener.onResult(true, null);
    }

    @Override
    public void close() {
    }
}

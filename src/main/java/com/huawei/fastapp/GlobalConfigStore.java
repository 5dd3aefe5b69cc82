/*
 * Wraps one private SharedPreferences file named by PREFERENCES_NAME behind a lazily created
 * shared instance. It offers typed boolean and long getters and setters keyed by strings such as
 * the protocol-stop constants.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton access to the global configuration shared preferences.
 */
public final class GlobalConfigStore {
    public static final String PREFERENCES_NAME = "GlobalConfigSp";

    public static final String ACTIVELY_STOP_PROTOCOL_FULL_KEY = "com.huawei.fastapp.activelyStopProtocol";

    public static final String ACTIVELY_STOP_PROTOCOL_KEY = "activelyStopProtocol";

    public static final String ACTIVELY_STOP_TIMESTAMP_KEY = "activelyStopProtocolTimeStamp";

    public static final String ACTIVELY_STOP_TIMESTAMP_FULL_KEY = "com.huawei.fastapp.activelyStopProtocolTimeStamp";

    public SharedPreferences preferences = null;

    public static GlobalConfigStore instance;

    public GlobalConfigStore(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; only the first
     * caller's context is used, and later contexts are ignored.
     */
    public static synchronized GlobalConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalConfigStore(context.getApplicationContext());
        }
        return instance;
    }


    public void clear() {
        if (preferences != null) {
            // apply writes asynchronously and returns nothing, unlike the put methods.
            preferences.edit().clear().apply();
        }
    }

    /**
     * A missing key yields the given default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public boolean putBoolean(String key, boolean value) {
        // commit writes synchronously and returns whether the write succeeded.
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean putLong(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }
}

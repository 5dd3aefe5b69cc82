// Stand-in for the maker's secure SDK: a Bundle wrapper whose calls tolerate a null bundle and bad parcels.
package com.huawei.secure.android.common.intent;

import android.os.Bundle;
import android.util.Log;

public class SafeBundle {
    private static final String TAG = "SafeBundle";

    private final Bundle bundle;

    public SafeBundle(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return bundle.getInt(key, defaultValue);
        } catch (Throwable e) {
            Log.e(TAG, "getInt: " + e.getClass().getSimpleName());
            return defaultValue;
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return bundle.getBoolean(key, defaultValue);
        } catch (Throwable e) {
            Log.e(TAG, "getBoolean: " + e.getClass().getSimpleName());
            return defaultValue;
        }
    }

    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (Throwable e) {
            Log.e(TAG, "getString: " + e.getClass().getSimpleName());
            return "";
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return bundle.getString(key, defaultValue);
        } catch (Throwable e) {
            Log.e(TAG, "getString: " + e.getClass().getSimpleName());
            return defaultValue;
        }
    }

    public SafeBundle putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public SafeBundle putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public SafeBundle putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }
}

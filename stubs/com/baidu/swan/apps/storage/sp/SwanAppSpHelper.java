// Stand-in for the swan SDK's preferences helper (outside code): the host's smart-program switches.
package com.baidu.swan.apps.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.searchbox.common.runtime.AppRuntime;

public final class SwanAppSpHelper {
    private static final SwanAppSpHelper INSTANCE = new SwanAppSpHelper();

    private SwanAppSpHelper() {
    }

    public static SwanAppSpHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppRuntime.getAppContext().getSharedPreferences("swan_app_sp", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}

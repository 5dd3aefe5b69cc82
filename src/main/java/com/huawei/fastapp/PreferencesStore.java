package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PreferencesStore {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    /**
     * 构造方法
     */
    public PreferencesStore(Context context, String fileName) {
        if (prefs == null) {
            Context deviceProtectedContext;
            // From API 24, device-protected storage is used so the values can be read before the
            // user unlocks the device after a reboot.
            if (Build.VERSION.SDK_INT >= 24) {
                deviceProtectedContext = context.createDeviceProtectedStorageContext();
            } else {
                deviceProtectedContext = context.getApplicationContext();
            }
            // MODE_PRIVATE keeps the file readable only by this app.
            prefs = deviceProtectedContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // A single editor is shared by every write method.
            editor = prefs.edit();
        }
    }

    public void putInt(String key, int i) {
        // apply updates memory at once and writes to disk asynchronously without reporting
        // failure.
        editor.putInt(key, i).apply();
    }

    public void putLong(String key, long l) {
        editor.putLong(key, l).apply();
    }


    public void putString(String key, String s) {
        editor.putString(key, s).apply();
    }


    /**
     * Removes the entry stored under the key
     */
    public void remove(String key) {
        editor.remove(key).apply();
    }


    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }


    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }


    /**
     * Removes all entries
     */
    public void clearAll() {
        editor.clear().apply();
    }
}

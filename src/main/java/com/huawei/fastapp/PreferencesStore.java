/*
 * Wraps one SharedPreferences file, opened in device-protected storage on Android N and later and
 * through the application context before that. All writes go through one shared editor and call
 * apply, so each change shows in the getters at once and reaches disk in the background. String
 * lists are kept as JSON array text under a single key.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class PreferencesStore {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    /**
     * 构造方法
     */
    public PreferencesStore(Context context, String fileName) {
        if (prefs == null) {
            Context deviceProtectedContext;
            // Device-protected storage can be read before the first unlock after boot, and it
            // exists only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                deviceProtectedContext = context.createDeviceProtectedStorageContext();
            } else {
                deviceProtectedContext = context.getApplicationContext();
            }
            prefs = deviceProtectedContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public void putInt(String key, int i) {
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

    public void putBoolean(String key, boolean b) {
        editor.putBoolean(key, b).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    /**
     * Stores the list as one JSON array string; a null list removes the key.
     */
    public void putStringList(String key, List<String> list) {
        if (list == null) {
            remove(key);
            return;
        }
        // For example, the list ["a", "b"] is stored as the text ["a","b"].
        putString(key, new JSONArray(list).toString());
    }

    /**
     * @return the list stored by putStringList, or def when the key is absent or holds no array
     */
    public List<String> getStringList(String key, List<String> def) {
        // A null default separates a missing key from a stored string. A key holding a non-string
        // type makes getString throw ClassCastException, which is not caught here.
        String value = prefs.getString(key, null);
        if (value == null) {
            return def;
        }
        try {
            JSONArray array = new JSONArray(value);
            List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // optString gives the string form of each element, so numbers come back as text.
                list.add(array.optString(i));
            }
            return list;
        } catch (JSONException e) {
            return def;
        }
    }
}

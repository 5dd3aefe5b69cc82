/*
 * Lazily creates a single shared wrapper around the private "speedSdk" SharedPreferences file,
 * taking the context from ContextHolder. If no context exists when the instance is created,
 * preferences stays null for that instance. Every getter then returns its default and every put
 * method does nothing. The put methods use apply(), which writes asynchronously. The *Commit
 * variants use commit(), which writes synchronously before returning; its boolean result is
 * ignored.
 */
package com.huawei.hms.petalspeed.speedtest.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.petalspeed.speedtest.common.log.LogManager;
import com.huawei.hms.petalspeed.speedtest.common.utils.ContextHolder;

public class SpeedPreferencesManager {
    private static final String TAG = "SpeedPreferencesManager";

    private static final String SP_NAME = "speedSdk";

    /**
     * Set once by getInstance(); a null-context instance is cached too and is never rebuilt.
     */
    public static SpeedPreferencesManager instance = null;

    public SharedPreferences preferences;

    public SpeedPreferencesManager() {
        if (null == ContextHolder.getContext()) {
            LogManager.d(TAG, "null == SdkCacheData");
            return;
        }
        preferences = ContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SpeedPreferencesManager getInstance() {
        // The null check sits inside the lock, so concurrent first calls still create only one
        // instance through this method.
        synchronized (SpeedPreferencesManager.class) {
            if (instance == null) {
                instance = new SpeedPreferencesManager();
            }
        }
        return instance;
    }

    public boolean containsKey(String key) {
        if (preferences == null) {
            return false;
        }
        return preferences.contains(key);
    }

    /**
     * A missing key or missing preferences gives false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (preferences == null) {
            return defaultValue;
        }

        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * The numeric getters all fall back to 0, both for a missing key and for missing preferences,
     * so a stored 0 can't be told apart without containsKey().
     */
    public float getFloat(String key) {
        if (preferences == null) {
            return 0;
        }

        return preferences.getFloat(key, 0);
    }

    public int getInt(String key) {
        if (preferences == null) {
            return 0;
        }

        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        if (preferences == null) {
            return 0;
        }

        return preferences.getLong(key, 0);
    }

    /**
     * Falls back to "" for a missing key; the two-argument form lets the caller choose the
     * fallback.
     */
    public String getString(String key) {
        if (preferences == null) {
            return "";
        }
        return preferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        if (preferences == null) {
            return defaultValue;
        }

        return preferences.getString(key, defaultValue);
    }

    /**
     * Only this setter logs when preferences or the editor is missing; the other setters return
     * silently.
     */
    public void putBoolean(String key, boolean value) {
        if (null == preferences) {
            LogManager.d(TAG, "null == mSharedPreferences");
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        if (null == editor) {
            LogManager.d(TAG, "null == mSharedPrefeditorerences");
            return;
        }

        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Blocks until the value is written, for callers that need it stored before going on.
     */
    public void putBooleanCommit(String key, boolean value) {
        if (null == preferences) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (null == editor) {
            return;
        }
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        if (null == preferences) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        if (null == editor) {
            return;
        }

        editor.putFloat(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        if (null == preferences) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (null == editor) {
            return;
        }
        editor.putInt(key, value);
        editor.apply();
    }

    public void putIntCommit(String key, int value) {
        if (null == preferences) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (null == editor) {
            return;
        }
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        if (null == preferences) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        if (null == editor) {
            return;
        }

        editor.putLong(key, value);
        editor.apply();
    }

    public void putLongCommit(String key, long value) {
        if (null == preferences) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        if (null == editor) {
            return;
        }

        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        if (null == preferences) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (null == editor) {
            return;
        }
        editor.putString(key, value);
        editor.apply();
    }
}

/*
 * Keeps string and string-list preferences for the loading framework in one PreferencesStore named
 * by PREFS_NAME, reached through a lazily built process-wide instance. The list and string
 * accessors pass keys and default values straight to that store.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastsdk.IFastAppPreferences;

import java.util.List;

/**
 * 供加载框架使用的下载策略偏好存储
 */
public final class DLStrategyPrefsManager implements IFastAppPreferences {
    public static final String PREFS_NAME = "DLStrategyPrefs";

    public static final String LAST_KEY = "dl_strategy_last";

    public static final String LAST_PKG_KEY = "dl_strategy_last_pkg";

    public static final String LAST_URL_KEY = "dl_strategy_last_url";

    public static DLStrategyPrefsManager instance;

    public PreferencesStore prefs = null;

    /**
     * The application context is kept, so the store does not hold on to an Activity that was
     * passed in.
     */
    public DLStrategyPrefsManager(Context context) {
        prefs = new PreferencesStore(context.getApplicationContext(), PREFS_NAME);
    }

    /**
     * Synchronized so concurrent first calls build exactly one instance; once it exists, the
     * context given to later calls is ignored.
     */
    public static synchronized DLStrategyPrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLStrategyPrefsManager(context.getApplicationContext());
        }
        return instance;
    }

    public List<String> getList(String key, List<String> defValue) {
        return prefs.getStringList(key, defValue);
    }

    public void putList(String key, List<String> value) {
        prefs.putStringList(key, value);
    }

    /**
     * The string methods of IFastAppPreferences read and write the same store that getList and
     * putList use.
     */
    @Override
    public String getStringByProvider(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public void putStringByProvider(String key, String value) {
        prefs.putString(key, value);
    }

    @Override
    public Long getLongByProvider(String key, Long defaultValue) {
        return null;
    }

    @Override
    public void  putLongByProvider(String key, Long value) {
    }

    @Override
    public boolean getBooleanByProvider(String key, boolean value) {
        return false;
    }

    @Override
    public void  putBooleanByProvider(String key, boolean value) {
    }

    @Override
    public boolean  hasStringKey(String key) {
        return false;
    }

    @Override
    public void  removeByProvider(String key) {
    }

}

package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's settings: one SharedPreferences file shared by the screens of the main process. The "ByProvider"
 * forms and the numbered forms are the same store under the names their callers use: the provider store of
 * FastAppPreferenceManager ("FastAppPrefs" in device-protected storage), which its callers read and write as well.
 */
public final class SettingsStore {
    /** Name of the preferences file. */
    public static final String PREFS_NAME = FastAppPreferenceManager.prefsName;

    private static final String LIST_SEPARATOR = ",";

    private static volatile SettingsStore instance;

    private static volatile Context appContext;

    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        this.prefs = new PreferencesStore(context, PREFS_NAME).prefs;
    }

    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    instance = new SettingsStore(appContext);
                }
            }
        }
        return instance;
    }

    /** The store once a context has opened it; null before. */
    public static SettingsStore getInstance() {
        return instance;
    }

    public static SettingsStore d(Context context) {
        return getInstance(context);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear3() {
        prefs.edit().clear().apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        Set<String> value = prefs.getStringSet(key, defValue);
        return value == null ? null : new HashSet<>(value);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    /** Stores the list joined with commas; null or empty removes the key. */
    public void saveStringList(String key, List<String> value) {
        if (value == null || value.isEmpty()) {
            remove(key);
            return;
        }
        putString(key, TextUtils.join(LIST_SEPARATOR, value));
    }

    public List<String> getStringList(String key) {
        String value = getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(value.split(LIST_SEPARATOR)));
    }

    public String getStringByProvider(String key, String defValue) {
        return getString(key, defValue);
    }

    public String getSecretString(String key, String defValue) {
        return getString(key, defValue);
    }

    public boolean getBooleanByProvider(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public boolean c(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public int getIntByProvider(String key, int defValue) {
        return getInt(key, defValue);
    }

    public long getLongValue(String key, long defValue) {
        return getLong(key, defValue);
    }

    public long g(String key, long defValue) {
        return getLong(key, defValue);
    }

    public void putStringByProvider(String key, String value) {
        putString(key, value);
    }

    public void putString3(String key, String value) {
        putString(key, value);
    }

    public void putSecretString(String key, String value) {
        putString(key, value);
    }

    public void putBooleanByProvider(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putBoolean2(String key, boolean value) {
        putBoolean(key, value);
    }

    public void m(String key, boolean value) {
        putBoolean(key, value);
    }

    public void saveInt(String key, int value) {
        putInt(key, value);
    }

    public void putInt2(String key, int value) {
        putInt(key, value);
    }

    public void saveLong(String key, long value) {
        putLong(key, value);
    }

    public void putLong3(String key, long value) {
        putLong(key, value);
    }

    public void o(String key, long value) {
        putLong(key, value);
    }
}

/*
 * Wraps one preferences file for custom widget data in a lazily created instance shared across the
 * process. Callers use getInstance, which builds the object once, and the constructor keeps only
 * the application context, so a passed Activity is not held. Direct writes come in two styles: the
 * ...3 put and remove methods commit synchronously and return whether the write was stored, while
 * clearAll uses apply and returns nothing. Both access paths use the same plain string keys,
 * including the three key constants declared here.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.fastsdk.IFastAppPreferences;

import java.util.List;
import java.util.Set;

/**
 * Two paths use the file named PREFS_NAME. sharedPrefs is read and written directly, while the
 * ...Provider and ...ByProvider methods go through PreferencesStore.
 */
public class CustomWidgetPreferences implements IFastAppPreferences {

    /**
     * Both sharedPrefs and the PreferencesStore open this file, so changing the name makes every
     * stored value appear absent under the new file.
     */
    public static final String PREFS_NAME = "custom_widget_sp";

    /**
     * 管理页面是否被打开过
     */
    public static final String MANAGER_PAGE_OPENED_KEY = "key_custom_widget_manager_page_been_opened";
    /**
     * 用户缓存列表是否存在
     */
    public static final String CACHE_LIST_EXIST_KEY = "key_custom_widget_user_cache_list_exist";
    /**
     * 用户缓存列表
     */
    public static final String CACHE_LIST_KEY = "key_custom_widget_user_cache_list";
    /**
     * Zero-length array used only as the monitor while instance is created.
     */
    public static final byte[] LOCK = new byte[0];
    /**
     * volatile so that the double-checked lock in getInstance gives other threads a fully
     * constructed object.
     */
    public static volatile CustomWidgetPreferences instance;
    public final SharedPreferences sharedPrefs;
    public final PreferencesStore provider;

    /**
     * Public, so other code can still build extra instances that open the same file next to the
     * shared one.
     */
    public CustomWidgetPreferences(Context context) {
        this.sharedPrefs = context.getApplicationContext()
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.provider = new PreferencesStore(context.getApplicationContext(), PREFS_NAME);
    }

    public static CustomWidgetPreferences getInstance(Context context) {
        // The outer check skips locking once instance exists, and the inner check stops two
        // threads that both saw null from each creating an object. Once instance exists, the
        // context passed to later calls is ignored.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new CustomWidgetPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * Removes every key through sharedPrefs; apply writes in the background, so no success flag is
     * returned, unlike the ...3 writers.
     */
    public void clearAll() {
        final SharedPreferences.Editor editor = this.sharedPrefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Checks sharedPrefs only; hasStringKey is the counterpart that asks PreferencesStore.
     */
    public boolean containsKey(String key) {
        return this.sharedPrefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.sharedPrefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return this.sharedPrefs.getInt(key, defValue);
    }

    public int getIntFromProvider(String key, int defValue) {
        return this.provider.getInt(key, defValue);
    }

    /**
     * defValue is unboxed for the call, so passing null throws NullPointerException; the result is
     * boxed again.
     */
    public Long getLong(String key, Long defValue) {
        return this.sharedPrefs.getLong(key, defValue);
    }

    @Override
    public boolean getBooleanByProvider(String key, boolean defValue) {
        return this.provider.getBoolean(key, defValue);
    }

    @Override
    public Long getLongByProvider(String key, Long defValue) {
        return this.provider.getLong(key, defValue);
    }

    @Override
    public String getStringByProvider(String key, String defValue) {
        return this.provider.getString(key, defValue);
    }

    public long getLongFromProvider(String key, long defValue) {
        return this.provider.getLong(key, defValue);
    }

    /**
     * Asks PreferencesStore rather than sharedPrefs.
     */
    @Override
    public boolean hasStringKey(String key) {
        return this.provider.hasKey(key);
    }

    public String getString(String key, String defValue) {
        return this.sharedPrefs.getString(key, defValue);
    }

    /**
     * Although its name has no Provider suffix, it reads through PreferencesStore; the matching
     * writer is putStringListToProvider.
     */
    public List<String> getStringList(String key, List<String> defValue) {
        return this.provider.getStringList(key, defValue);
    }

    /**
     * The returned set is owned by SharedPreferences and must not be modified; copy it before
     * changing it.
     */
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return this.sharedPrefs.getStringSet(key, defValues);
    }

    /**
     * Like every ...3 writer, it opens its own editor and commits on the calling thread, so it
     * blocks for disk I/O and returns false if the write was not stored.
     */
    public boolean putBoolean3(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean putInt3(String key, int value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public void putIntToProvider(String key, int value) {
        this.provider.putInt(key, value);
    }

    /**
     * value is unboxed by putLong, so a null value throws NullPointerException.
     */
    public boolean putLong3(String key, Long value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public void putLongToProvider(String key, long value) {
        this.provider.putLong(key, value);
    }

    @Override
    public void putBooleanByProvider(String key, boolean value) {
        this.provider.putBoolean(key, value);
    }

    @Override
    public void putLongByProvider(String key, Long value) {
        this.provider.putLong(key, value);
    }

    @Override
    public void putStringByProvider(String key, String value) {
        this.provider.putString(key, value);
    }

    public boolean putString3(String key, String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public void putStringListToProvider(String key, List<String> values) {
        this.provider.putStringList(key, values);
    }

    @Override
    public void removeByProvider(String key) {
        this.provider.remove(key);
    }

    /**
     * Commits synchronously; returns whether the set was stored.
     */
    public boolean putStringSet3(String key, Set<String> values) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putStringSet(key, values);
        return editor.commit();
    }

    /**
     * Removes the key from sharedPrefs with a synchronous commit; removeByProvider is the
     * PreferencesStore counterpart.
     */
    public boolean remove3(String key) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove(key);
        return editor.commit();
    }
}

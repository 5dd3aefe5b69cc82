package com.huawei.fastsdk;

/**
 * Preferences that the host stores through a provider, so that every process reads the same values
 * (com.huawei.fastapp.FastAppPreferencesUtil holds the one in use).
 */
public interface IFastAppPreferences {
    String getStringByProvider(String key, String defValue);

    void putStringByProvider(String key, String value);

    boolean getBooleanByProvider(String key, boolean defValue);

    void putBooleanByProvider(String key, boolean value);

    Long getLongByProvider(String key, Long defValue);

    void putLongByProvider(String key, Long value);

    boolean hasStringKey(String key);

    void removeByProvider(String key);
}

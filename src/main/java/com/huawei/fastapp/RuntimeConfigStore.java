package com.huawei.fastapp;

import com.tencent.mmkv.MMKV;

/**
 * store the configuration data for the application runtime.
 *
 */
public class RuntimeConfigStore {
    public static final String STORE_NAME = "runtimeconfiguration";
    public static final String MMKV_TAG = "RuntimeConfigurationMmkv";
    public static final String KEY_IID = "iid";

    /**
     * Opens the store by its ID in multi-process mode on every call, so all methods share one
     * named store.
     */
    public static MMKV getStore() {
        return MMKV.mmkvWithID(STORE_NAME, MMKV.MULTI_PROCESS_MODE);
    }

    public static void putString(String key, String value) {
        getStore().encode(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return getStore().decodeString(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getStore().encode(key, value);
    }

    /**
     * ava is returned when no value exists for the key.
     */
    public static long getLong(String key, long ava) {
        return getStore().decodeLong(key, ava);
    }
}

/*
 * Reads and writes long and string settings in an MMKV store with a fixed ID, opened in
 * multi-process mode. When the store lookup yields null, a getter returns the caller's default and
 * a setter drops the write, and each logs a line.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.tencent.mmkv.MMKV;

public class DomainConfigStore {

    public static final String MMKV_ID = "quick_app_domain";
    public static final String TAG = "DomainMmkv";

    public static long getLong(String key, long defaultValue) {
        if (DomainConfigStore.getStore() == null) {
            FastLogUtils.iF(TAG, "getConfigLong kv null.");
            return defaultValue;
        }
        return DomainConfigStore.getStore().decodeLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        // The lookup is kept in a local, so the null check and the read use the same instance; the
        // long and put methods look the store up twice.
        MMKV kv = DomainConfigStore.getStore();
        if (kv == null) {
            FastLogUtils.iF(TAG, "getConfigString kv null.");
            return defaultValue;
        }
        return kv.decodeString(key, defaultValue);
    }

    /**
     * Looked up again on every call rather than held in a field. Multi-process mode lets other
     * processes that open the same ID share the data.
     */
    public static MMKV getStore() {
        return MMKV.mmkvWithID(MMKV_ID, MMKV.MULTI_PROCESS_MODE);
    }

    public static void putLong(String key, long value) {
        if (DomainConfigStore.getStore() == null) {
            FastLogUtils.iF(TAG, "setConfigLong kv null.");
            return;
        }
        DomainConfigStore.getStore().encode(key, value);
    }

    public static void putString(String key, String value) {
        if (DomainConfigStore.getStore() == null) {
            FastLogUtils.iF(TAG, "setConfigString kv null.");
            return;
        }
        DomainConfigStore.getStore().encode(key, value);
    }
}

/*
 * Keeps one trace id string for each rpk package name in an MMKV store opened in multi-process
 * mode, so that all the app's processes share the same values.
 */
package com.huawei.fastapp;

import com.tencent.mmkv.MMKV;

/**
 * TraceIdStore 存储TraceId
 */
public class TraceIdStore {
    public static final String storeName = "traceId_mmkv";

    public static String getTraceId(String rpkPackageName) {
        MMKV mmkv = MMKV.mmkvWithID(storeName, MMKV.MULTI_PROCESS_MODE);
        // Returns an empty string when no id has been stored for the package.
        return mmkv.getString(rpkPackageName, "");
    }

    public static void putTraceId(String rpkPackageName, String traceId) {
        MMKV mmkv = MMKV.mmkvWithID(storeName, MMKV.MULTI_PROCESS_MODE);
        mmkv.putString(rpkPackageName, traceId);
    }

    public static void clearAll() {
        MMKV mmkv = MMKV.mmkvWithID(storeName, MMKV.MULTI_PROCESS_MODE);
        // Removes the ids of every package in this store.
        mmkv.clear();
    }

}

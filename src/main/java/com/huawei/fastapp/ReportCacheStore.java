/*
 * Reads and writes string and long values in named MMKV stores. Each helper reopens the store by
 * its ID through getMmkv on every call, so callers pass a store ID such as one of the r_ constants
 * plus a key; the key constants all begin with an underscore.
 */
package com.huawei.fastapp;

import com.tencent.mmkv.MMKV;

public class ReportCacheStore {
    public static final String goupCachesId="r_groupcaches";
    public static final String metaCachesId="r_metacaches";
    public static final String flowId="r_flow";
    public static final String storageHitId="r_storage_hit";
    public static final String lastReportTimeKey="_last_report_time";
    public static final String totalQueryCountKey="_total_query_count";
    public static final String hitTimeInCountKey="_hit_time_in_count";
    public static final String hitTimeOutCountKey="_hit_time_out_count";
    public static final String hitFetchCountKey="_hit_fetch_count";
    public static final String hitDefaultCountKey="_hit_default_count";

    // multi-process mode
    public static MMKV getMmkv(String mmkvId){
        return MMKV.mmkvWithID(mmkvId, 2);

    }

    public static void putString2(String mmkvId,String key, String value) {
        MMKV mmkv = getMmkv(mmkvId);
        mmkv.putString(key, value);
    }


    /**
     * Returns defaultValue when the key is absent from that store.
     */
    public static String getString2(String mmkvId,String key, String defaultValue) {

        MMKV mmkv =getMmkv(mmkvId);
        return mmkv.getString(key, defaultValue);
    }
    public static void remove2(String mmkvId,String key) {
        MMKV mmkv = getMmkv(mmkvId);
        mmkv.remove(key);
    }
    public static void putLong2(String mmkvId,String key, long value)
    {
        MMKV mmkv = getMmkv(mmkvId);
        mmkv.putLong(key, value);
    }

    public static long getLong2(String mmkvId,String key, long defaultValue)
    {
        MMKV mmkv = getMmkv(mmkvId);
        return mmkv.getLong(key, defaultValue);
    }

    /**
     * Lists every key currently held in the store with the given ID.
     */
    public static String[] getAllKeys(String mmkvId)
    {
        MMKV mmkv = getMmkv(mmkvId);
        return mmkv.allKeys();
    }
}

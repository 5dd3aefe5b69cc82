/*
 * Persists domain rule data in a named MMKV store and reads single lists back from it. Each
 * storage key holds the metadata as JSON, and the same key with _time appended holds the time it
 * was written. getDomainListFromMMKV treats data older than the expiry window as gone and deletes
 * both entries before returning null. Every accessor fetches the store through getMmkv and, when
 * that returns null, falls back to the default value or does nothing.
 */
package com.huawei.ascf.framework.control.domaincontrol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.control.domaincontrol.bean.DomainMetaData;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * domain kv store
 */
@KeepNotProguard
public class AscfDomainMmkv {
    private static final String TAG = "AscfDomainMmkv";

    public static final String DOMAIN_FILE_NAME = "quick_app_ascf_domain";

    /**
     * 清除KV存储中的全部数据
     */
    public static void destroy() {
        MMKV mmkv = getMmkv();
        if (mmkv == null) {
            AscfTrace.e(TAG, "destroy kv error.");
            return;
        }
        mmkv.clearAll();
    }

    /**
     * 获取string类型存储数据
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 存储值
     */
    public static String getConfigString(String key, String defaultValue) {
        MMKV mmkv = getMmkv();
        if (mmkv == null) {
            AscfTrace.i(TAG, "getConfigString mmkv null.");
            return defaultValue;
        }
        return mmkv.decodeString(key, defaultValue);
    }

    /**
     * Each call looks the store up by its ID instead of holding a reference.
     */
    public static MMKV getMmkv() {
        return MMKV.mmkvWithID(DOMAIN_FILE_NAME, 2);
    }

    public static long getConfigLong(String key, long defaultValue) {
        MMKV mmkv = getMmkv();
        if (mmkv == null) {
            AscfTrace.i(TAG, "getConfigLong kv null.");
            return defaultValue;
        }
        return mmkv.decodeLong(key, defaultValue);
    }

    /**
     * Returns null for an empty key, missing or empty data, expired data, unreadable JSON or an
     * unknown type; otherwise it returns the list for the type, which may itself be null. Example:
     * data written at time T is served until T plus 43200000 ms. If the _time entry is missing it
     * reads as 0, so the data counts as expired and is removed.
     */
    public static List<String> getDomainListFromMMKV(String storageKey, int mgmtType) {
        if (TextUtils.isEmpty(storageKey)) {
            AscfTrace.i(TAG, "storageKey null.");
            return null;
        }
        String dataString = getConfigString(storageKey, "");
        if (TextUtils.isEmpty(dataString)) {
            return null;
        }
        long storageTime = getConfigLong(
                storageKey + "_time", 0L);
        long currentTime = System.currentTimeMillis();
        if (currentTime - storageTime > 43200000L) {
            AscfTrace.i(TAG, "getDomainListFromMMKV mmkv cache is expired.");
            removeConfig(storageKey);
            return null;
        }
        try {
            // The whole metadata object is parsed on every call, so each list lookup costs a full
            // JSON parse.
            DomainMetaData domainMetaData =
                    JSON.parseObject(dataString, DomainMetaData.class);
            if (domainMetaData == null) {
                AscfTrace.i(TAG, "getDomainList null.");
                return null;
            }
            switch (mgmtType) {
                case 0:
                    return domainMetaData.getWebDomainList();
                case 1:
                    return domainMetaData.getHttpRequestList();
                case 2:
                    return domainMetaData.getWebSocketList();
                case 3:
                    return domainMetaData.getDownloadList();
                case 4:
                    return domainMetaData.getUploadList();
                case 5:
                    return domainMetaData.getServerWhiteList();
                case 6:
                    return domainMetaData.getWebWhiteList();
                case 7:
                    return domainMetaData.getBusinessBlackList();
                default:
                    AscfTrace.i(TAG, "err mgmtType:" + mgmtType);
                    return null;
            }
        } catch (JSONException | com.alibaba.fastjson2.JSONException exception) {
            // Both fastjson and fastjson2 exceptions are caught, so a malformed stored string
            // yields null instead of an exception. The malformed data stays in storage.
            AscfTrace.w(TAG, "JSONException:" + exception.getMessage());
            return null;
        }
    }

    public static void removeConfig(String key) {
        MMKV mmkv = getMmkv();
        if (mmkv == null) {
            AscfTrace.i(TAG, "removeConfig kv null.");
            return;
        }
        // The value and its _time companion are removed together, so neither is left behind
        // without the other.
        mmkv.removeValueForKey(key);
        mmkv.removeValueForKey(key + "_time");
    }

    /**
     * 设置long类型的单条key-value
     *
     * @param key 键
     * @param value long型存储值
     */
    public static void setConfigLong(String key, long value) {
        MMKV mmkv = getMmkv();
        if (mmkv == null) {
            AscfTrace.i(TAG, "setConfigLong kv null.");
            return;
        }
        mmkv.encode(key, value);
    }

    /**
     * 存放字符串类型kv
     *
     * @param key 键
     * @param value 存储值
     */
    public static void setConfigString(String key, String value) {
        MMKV mmkv = getMmkv();
        if (mmkv == null) {
            AscfTrace.i(TAG, "setConfigString kv null.");
            return;
        }
        mmkv.encode(key, value);
    }
}

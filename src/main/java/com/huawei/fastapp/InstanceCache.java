package com.huawei.fastapp;

import android.content.Context;

import com.huawei.wisesecurity.kfs.exception.KfsException;

import java.util.HashMap;
import java.util.Map;

/**
 * 包名加应用ID与实例的缓存。
 */
public class InstanceCache {
    public static final Map<String, CallFrequencyMonitor> cache = new HashMap<>();

    /**
     * 获取或新建实例。
     *
     * @param packageName packageName
     * @param appId appId
     * @param ha haInstance
     * @param logger logger
     * @param context context
     * @return get data by packageName appId
     * @throws KfsException exception
     */
    public static CallFrequencyMonitor getOrCreate(String packageName,
        String appId,
        HaInstance ha,
        SimpleLogger logger,
        Context context)
        throws KfsException {
        // The lock makes the check-then-put atomic, so each key gets one instance.
        synchronized (CallFrequencyMonitor.class) {
            // The HA instance and logger are global and replaced on every call, even when a cached
            // instance is returned.
            KfsHaReporter.setHaInstance(ha);
            KfsLogger.setLogger(logger);
            // Plain concatenation, so "ab"+"c" and "a"+"bc" share one instance.
            String key = packageName + appId;
            if (cache.containsKey(key)) {
                return cache.get(key);
            } else {
                CallFrequencyMonitor instance = new CallFrequencyMonitor(packageName, appId,context);
                cache.put(key, instance);
                return instance;
            }
        }
    }
}

/*
 * Keeps startup data per package name in a process-wide concurrent map; adding data for a package
 * replaces any earlier entry.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StartUpDataManager {
    public static final String TAG = "FinClipAppStartUp";
    public static StartUpDataManager INSTANCE = new StartUpDataManager();
    public Map<String, StartUpData> startUpDataMap = new ConcurrentHashMap<>();

    public static StartUpDataManager getInstance() {
        return INSTANCE;
    }

    public void addStartUpData(String packageName, StartUpData info) {
        // A null key or value is dropped with a log line, since ConcurrentHashMap rejects nulls
        // with an exception.
        if (packageName == null || info == null) {
            FastLogUtils.iF(TAG, "addStartUpData info null");
            return;
        }
        startUpDataMap.put(packageName, info);
    }

    public StartUpData getStartUpData(String packageName) {
        // A null name returns null, the same as an unknown package.
        if (packageName == null) {
            return null;
        }
        return startUpDataMap.get(packageName);
    }

    public void removeStartUpData(String packageName) {
        if (packageName == null) {
            return;
        }
        startUpDataMap.remove(packageName);
    }
}

/*
 * Sends analytics event "014" with three fields: an error_code made of "0000_" and a cached
 * number, the client version name, and an operation type of "3". The cached number is taken from
 * ProcessMemory.getPrivateDirtyMb, and zero means none has been read yet. reportVersion reports
 * from the cache, or after an asynchronous memory collection when the cache is zero.
 * reportVersionFromPackage reads memory on the calling thread. updateCachedVersion only raises the
 * cache.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.util.LinkedHashMap;

public class VersionReporter {
    public static final String EVENT_ID = "014";

    public static final String KEY_VERSION_NAME = "versionName";

    public static final String KEY_ERROR_CODE = "error_code";
    /**
     * Not final, so any code can change the key used for the operation type field in all three
     * reports.
     */
    public static String operationTypeKey = "operationType";

    public static final String OPERATION_TYPE_VALUE = "3";
    public static final String ERROR_CODE_PREFIX = "0000_";

    /**
     * Zero marks an empty cache. The asynchronous callbacks only raise it, while
     * reportVersionFromPackage assigns it outright.
     */
    public static long cachedVersionCode;

    public static long getCachedVersionCode() {
        return cachedVersionCode;
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static long setCachedVersionCode(long cachedVersionCode) {
        VersionReporter.cachedVersionCode = cachedVersionCode;
        return cachedVersionCode;
    }

    public static String getOperationTypeKey() {
        return operationTypeKey;
    }

    /**
     * Returns the same cached field as getCachedVersionCode.
     */
    public static long getVersionCode() {
        return cachedVersionCode;
    }

    public static void reportVersion() {
        if (cachedVersionCode != 0L) {
            // 使用缓存的值并上报
            String versionName = DeviceInfoUtil.getClientVersionName(ApplicationWrapper.d().b());

            LinkedHashMap<String, String> content = new LinkedHashMap<>();
            // With a cached value of 128, the field reads "0000_128".
            content.put(KEY_ERROR_CODE, ERROR_CODE_PREFIX + String.valueOf(getVersionCode()));
            content.put(KEY_VERSION_NAME, versionName);
            content.put(operationTypeKey, OPERATION_TYPE_VALUE);

            HiAnalysisApi.onEventWithPrefix(EVENT_ID, content);
            return;
        }

        // 缓存为0时异步获取后再上报
        MemoryCollectUtil.collectMemory(ApplicationWrapper.d().b(), new MemoryCollectUtil.MemoryCallback() {
            @Override
            public void onMemoryCollected(MemoryCollectUtil.ProcessMemory memory) {
                // A null result reports nothing and leaves the cache at 0. Otherwise the cache
                // becomes the larger of itself and the reading; e.g. cache 150 with a reading of
                // 120 stays 150 and reports "0000_150".
                if (memory != null) {
                    // 更新缓存的版本号为较大的值
                    setCachedVersionCode(Math.max(VersionReporter.getCachedVersionCode(), memory.getPrivateDirtyMb()));

                    // 上报最新的版本号
                    String versionName = DeviceInfoUtil.getClientVersionName(ApplicationWrapper.d().b());

                    LinkedHashMap<String, String> content = new LinkedHashMap<>();
                    content.put(KEY_ERROR_CODE, ERROR_CODE_PREFIX + String.valueOf(VersionReporter.getCachedVersionCode()));
                    content.put(KEY_VERSION_NAME, versionName);
                    content.put(VersionReporter.getOperationTypeKey(), OPERATION_TYPE_VALUE);

                    HiAnalysisApi.onEventWithPrefix(EVENT_ID, content);
                }
            }
        });
    }

    public static void reportVersionFromPackage() {
        // Reads memory on the calling thread, but only when the cache is empty.
        if (cachedVersionCode == 0L) {
            Context context = ApplicationWrapper.d().b();
            MemoryCollectUtil.ProcessMemory memory = MemoryCollectUtil.getProcessMemory(context.getPackageName(), context);
            if (memory != null) {
                // Unlike the callbacks, this assigns directly instead of taking the maximum.
                cachedVersionCode = memory.getPrivateDirtyMb();
            }
        }
        // 上报最新的版本号
        String versionName = DeviceInfoUtil.getClientVersionName(ApplicationWrapper.d().b());

        LinkedHashMap<String, String> content = new LinkedHashMap<>();
        // The event is sent even if the memory read returned null, in which case error_code is
        // "0000_0".
        content.put(KEY_ERROR_CODE, ERROR_CODE_PREFIX + String.valueOf(cachedVersionCode));
        content.put(KEY_VERSION_NAME, versionName);
        content.put(operationTypeKey, OPERATION_TYPE_VALUE);

        HiAnalysisApi.onEventWithPrefix(EVENT_ID, content);
    }

    public static void updateCachedVersion() {
        MemoryCollectUtil.collectMemory(ApplicationWrapper.d().b(), new MemoryCollectUtil.MemoryCallback() {
            @Override
            public void onMemoryCollected(MemoryCollectUtil.ProcessMemory memory) {
                // Only a strictly larger reading replaces the cache, and nothing is reported here.
                if (memory != null && memory.getPrivateDirtyMb() > getCachedVersionCode()) {
                    setCachedVersionCode(memory.getPrivateDirtyMb());
                }
            }
        });
    }
}

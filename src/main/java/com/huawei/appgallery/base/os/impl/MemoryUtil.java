/*
 * Reads the device's total memory in bytes once through ActivityManager and caches it in a static
 * field. It returns -1 when the service is not an ActivityManager or the read throws. Because -2
 * alone marks "not yet read", a failed read is cached as -1 and not retried.
 */
package com.huawei.appgallery.base.os.impl;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

public final class MemoryUtil {
    private static final long TOTAL_MEMORY_UNINITIATE = -2L;
    private static long sDeviceTotalMemory = TOTAL_MEMORY_UNINITIATE;


    /**
     * totalMem is the Bytes of the memory
     * @return totalMem, or -1 if it cannot be read
     */
    public static long getTotalMemory(@NonNull Context context) {
        // The check and the assignment are not atomic, so concurrent first calls may each query
        // the service. They store the same kind of result.
        if (sDeviceTotalMemory == TOTAL_MEMORY_UNINITIATE) {
            Object myManager = context.getSystemService(Context.ACTIVITY_SERVICE);
            if (myManager instanceof ActivityManager) {
                try {
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    ((ActivityManager) myManager).getMemoryInfo(memoryInfo);
                    sDeviceTotalMemory = memoryInfo.totalMem;
                } catch (Exception ex) {
                    sDeviceTotalMemory = -1;
                }
            } else {
                sDeviceTotalMemory = -1;
            }
        }
        return sDeviceTotalMemory;
    }
}

/*
 * Wraps android.os.Trace section calls and does nothing when ArrayUtils3.SDK_INT is below 18.
 */
package com.huawei.fastapp;

import android.os.Trace;

import androidx.annotation.RequiresApi;
import androidx.media3.common.util.UnstableApi;

/**
 * Helper class to call android.os.Trace APIs.
 */
@UnstableApi
public final class TraceCompat2 {
    /**
     * Each beginSection must be matched by endSection on the same thread; below API 18 both are
     * no-ops, so pairing stays consistent.
     */
    public static void beginSection(String label) {
        if (ArrayUtils3.SDK_INT >= 18) {
            beginSectionApi18(label);
        }
    }

    @RequiresApi(18)
    public static void beginSectionApi18(String label) {
        Trace.beginSection(label);
    }

    public static void endSection() {
        if (ArrayUtils3.SDK_INT >= 18) {
            endSectionApi18();
        }
    }

    @RequiresApi(18)
    public static void endSectionApi18() {
        Trace.endSection();
    }
}

package com.huawei.fastapp;

import android.os.Trace;

/**
 * Puts a named point into the system trace (an empty section).
 */
public final class TraceMarker {
    private TraceMarker() {
    }

    public static void mark(String label) {
        Trace.beginSection(label);
        Trace.endSection();
    }
}

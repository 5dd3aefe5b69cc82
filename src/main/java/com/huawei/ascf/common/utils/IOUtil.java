package com.huawei.ascf.common.utils;

import com.huawei.ascf.common.trace.AscfTrace;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing of streams without throwing.
 */
public final class IOUtil {
    private static final String TAG = "IOUtil";

    private IOUtil() {
    }

    /**
     * Closes each non-null closeable, logging and swallowing failures.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                AscfTrace.w(TAG, "close failed: " + e.getMessage());
            }
        }
    }

    /**
     * Streams here are closed by their users; no stream or buffer is pooled, so there is nothing to free.
     */
    public static void release() {
    }
}

package com.huawei.android.hms.agent.common;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the HMS agent: closing a stream, reader or file quietly once its work is done.
 */
public final class IOUtils {
    private IOUtils() {
    }

    /** Closes the stream; a null stream or a failing close is let go. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // the stream is given up either way
        }
    }
}

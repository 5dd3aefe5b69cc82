package com.huawei.fastapp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip of a request body for the store's "application/x-gzip" posts.
 */
public final class GzipUtils {
    private static final String TAG = "GzipUtils";

    private GzipUtils() {
    }

    /**
     * The gzip stream of data; an empty array when it can't be written.
     */
    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            AppLogger.error(TAG, "compress failed");
            return new byte[0];
        }
        return out.toByteArray();
    }
}

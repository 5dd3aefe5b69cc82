/*
 * Thin wrappers that hand closing, recursive deletion and hashing to FileUtil2, adding null
 * handling of their own for the varargs close and the delete.
 */
package com.huawei.fastapp;

import java.io.Closeable;
import java.io.File;

/**
 * Stream and file helpers of the store kits; the work is FileUtil2's.
 */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            FileUtil2.closeQuietly(closeable);
        }
    }

    public static boolean deleteFile(File file) {
        // A null file gives false, while a file that does not exist counts as deleted and gives
        // true.
        return file != null && (!file.exists() || FileUtil2.deleteRecursively(file));
    }

    public static String getFileHash(String fileName, String type) {
        return FileUtil2.getFileHash(fileName, type);
    }
}

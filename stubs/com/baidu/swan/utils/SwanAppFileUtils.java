// Stand-in for the swan SDK's file helpers (outside code).
package com.baidu.swan.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class SwanAppFileUtils {
    private static final int RETRIES = 3;

    private SwanAppFileUtils() {
    }

    public static void closeSafely(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // a stream that fails to close holds nothing more to save
            }
        }
    }

    /** Deletes a file or a whole directory tree; true when nothing is left. */
    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Makes the directory, trying again a few times; true when it exists. */
    public static boolean ensureDirectoryExistWithRetry(File dir) {
        for (int i = 0; i < RETRIES && dir != null; i++) {
            if (dir.isDirectory() || dir.mkdirs()) {
                return true;
            }
        }
        return dir != null && dir.isDirectory();
    }
}

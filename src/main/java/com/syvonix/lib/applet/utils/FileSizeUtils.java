package com.syvonix.lib.applet.utils;

import com.syvonix.lib.applet.modules.log.FLog;

import java.io.File;
import java.io.FileInputStream;

/**
 * 计算文件大小
 *
 */
public class FileSizeUtils {

    /**
     * 取得文件大小
     *
     * @return long
     */
    public static long getFileSize(File file) {
        long size = 0;

        // A missing file logs a warning and reports 0 instead of throwing.
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                size = fis.available();
            } catch (Throwable t) {
                // Read errors propagate unchanged even though the method declares no checked
                // exception.
                throw rethrowUnchecked(t);
            }
        } else {
            FLog.w("获取文件大小", "文件不存在");
        }

        return size;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

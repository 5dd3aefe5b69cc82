package com.huawei.fastapp;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: close without throwing, copy a stream, and open a file for writing (its parent
 * folders are made first).
 */
public final class IoUtils5 {
    private IoUtils5() {
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtils2.closeQuietly(closeable);
    }

    /**
     * Neither stream is closed; the caller owns both.
     */
    public static long copyStream(InputStream input, OutputStream output) throws IOException {
        return IoUtils2.copy(input, output);
    }

    public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
        } else {
            File parent = file.getParentFile();
            if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("Directory '" + parent + "' could not be created");
            }
        }
        return new FileOutputStream(file, append);
    }

    public static FileOutputStream openFileOutputStream(File file, boolean append) throws IOException {
        return openOutputStream(file, append);
    }
}

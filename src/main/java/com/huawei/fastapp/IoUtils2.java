/*
 * Copies streams through a fixed-size buffer until read returns -1, reads whole streams into
 * memory, and offers small helpers that accept null. The copy methods neither flush nor close
 * their streams. readBytes leaves its input open, while readString closes its reader and with it
 * the underlying stream.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;

/**
 * 输入输出流复制与读取工具
 */
public class IoUtils2 {
    /**
     * 4096 bytes for byte copies and 4096 chars for character copies.
     */
    public static final int BUFFER_SIZE = 4096;

    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        return copyWithBuffer(input, output, buffer);
    }

    public static long copyWithBuffer(InputStream input,
                                      OutputStream output,
                                      byte[] buffer) throws IOException {
        long bytesCopied = 0L;
        int bytesRead;
        // The loop ends only at -1. Each chunk is written before the next read, and the running
        // total is a long, so counts beyond 2 GB don't overflow.
        for (bytesRead = input.read(buffer); -1 != bytesRead; bytesRead = input.read(buffer)) {
            output.write(buffer, 0, bytesRead);
            bytesCopied += (long) bytesRead;
        }
        return bytesCopied;
    }

    public static long copy(Reader input, Writer output) throws IOException {
        char[] buffer = new char[BUFFER_SIZE];
        return copyWithBuffer(input, output, buffer);
    }

    public static long copyWithBuffer(Reader input,
                                      Writer output,
                                      char[] buffer) throws IOException {
        long bytesCopied = 0L;
        int bytesRead;
        // The returned total counts chars, not bytes.
        for (bytesRead = input.read(buffer); -1 != bytesRead; bytesRead = input.read(buffer)) {
            output.write(buffer, 0, bytesRead);
            bytesCopied += (long) bytesRead;
        }
        return bytesCopied;
    }

    public static byte[] readBytes(InputStream input) throws IOException {
        // Holds the whole stream in memory; the input is read to its end but not closed here.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            copy(input, baos);
            return baos.toByteArray();
        }
    }

    public static String readString(InputStream input, String charsetName) throws IOException {
        // An unknown charset name throws UnsupportedEncodingException, an IOException, before
        // anything is read. Closing the reader also closes input.
        try (InputStreamReader reader = new InputStreamReader(input, charsetName);
             StringWriter sw = new StringWriter()) {
            copy(reader, sw);
            return sw.toString();
        }
    }

    /**
     * Closes the stream, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument returns at once, and a failing close is ignored.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    /**
     * The name of the process the context runs in.
     */
    public static String getProcessName(Context context) {
        return AppContextHelper.getProcessName(context);
    }

    public static boolean isEmpty(Collection<?> collection) {
        // Null counts as empty.
        return collection == null || collection.isEmpty();
    }
}

/*
 * Buffers written characters and sends each completed line to the debug log under tag. A newline
 * flushes the buffered text, and so do flush and close.
 */
package com.huawei.fastapp;

import android.util.Log;

import androidx.annotation.RestrictTo;

import java.io.Writer;

/**
 * Writer that sends each written line to the debug log.
 */
@Deprecated
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class LogWriter extends Writer {

    public final String tag;

    public StringBuilder buffer = new StringBuilder(128);

    public LogWriter(String tag) {
        this.tag = tag;
    }

    @Override
    public void close() {
        flushBuffer();
    }

    @Override
    public void flush() {
        flushBuffer();
    }

    public final void flushBuffer() {
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        // The newline itself is never logged, an empty line logs nothing, and a trailing partial
        // line waits for flush or close.
        for (int i = 0; i < len; i++) {
            char c = cbuf[off + i];
            if (c == '\n') {
                flushBuffer();
            } else {
                buffer.append(c);
            }
        }
    }
}

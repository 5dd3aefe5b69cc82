/*
 * A single log entry holding a level, tag, creation time and growable message text. The header has
 * the form "[yyyy-MM-dd HH:mm:ss.SSS L/tag]". toString joins the header, a space and the message.
 * format returns only the header and getMessageText returns the message with a leading space, so
 * the two concatenated equal toString.
 */
package com.huawei.fastapp;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日志记录
 */
public final class LogRecord {
    public int level;

    /**
     * Kept when the constructor receives a null tag.
     */
    public String tag = "Location";

    public long timestamp = 0;

    public final StringBuilder messageBuffer = new StringBuilder();

    public boolean hasMarker;

    public LogRecord(int level, String tag) {
        this.level = level;
        if (tag != null) {
            this.tag = tag;
        }
        // Taken once at construction, so the header shows when the record was created, not when it
        // was formatted.
        this.timestamp = System.currentTimeMillis();
        // Starts true, so the "[m]" suffix appears only after a caller clears this field.
        this.hasMarker = true;
    }

    /**
     * 格式化日志头
     *
     * @return 日志头字符串
     */
    public final String format() {
        StringBuilder recordBuilder = new StringBuilder();
        formatHeader(recordBuilder);
        return recordBuilder.toString();
    }

    /**
     * get message text
     *
     * @return formatted text
     */
    public final String getMessageText() {
        return " " + messageBuffer.toString();
    }

    /**
     * append
     *
     * @param object obj
     */
    public final void append2(Object object) {
        this.messageBuffer.append(object);
    }

    public final void formatHeader(StringBuilder builder) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between calls.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                Locale.getDefault());
        builder.append('[').append(dateFormat.format(this.timestamp)).append(' ');
        // DEBUG, INFO, WARN and ERROR print a letter. VERBOSE, ASSERT and any other level print
        // the number, for example "2" for VERBOSE and "7" for ASSERT.
        switch (this.level) {
            case Log.DEBUG:
                builder.append("D");
                break;
            case Log.INFO:
                builder.append("I");
                break;
            case Log.WARN:
                builder.append("W");
                break;
            case Log.ERROR:
                builder.append("E");
                break;
            case Log.ASSERT:
            case Log.VERBOSE:
            default:
                builder.append(String.valueOf(level));
                break;
        }
        builder.append('/').append(tag).append(']');
        if (!hasMarker) {
            builder.append("[m]");
        }
    }

    public final void appendStackTrace(Throwable t) {
        // The newline puts the stack trace on its own line after any earlier message text.
        this.messageBuffer.append('\n');
        final String stackTraceString = Log.getStackTraceString(t);
        this.messageBuffer.append(stackTraceString);
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        formatHeader(builder);
        builder.append(' ').append(messageBuffer.toString());
        return builder.toString();
    }

}

/*
 * Turns a Throwable's printed stack trace into a String. It returns an empty string when the
 * argument is null or when writing fails.
 */
package com.huawei.ascf.common.utils;

import com.huawei.ascf.common.trace.AscfTrace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class StackTraceUtils {

    public static String getStackTraceString(Throwable error) {
        String stackTrace = "";
        //null judgement
        if (error == null) {
            return stackTrace;
        }
        // Closing both resources is handled by try-with-resources even when an exception is
        // thrown.
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
            PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
            error.printStackTrace(printWriter);
            // The OutputStreamWriter buffers its output, so without the flush the byte stream
            // could lack the end of the trace.
            printWriter.flush();
            // Decodes with UTF-8, the same charset the writer encoded with.
            stackTrace = out.toString(StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            AscfTrace.e("StackTraceUtils", "UnsupportedEncodingException fail");
        } catch (IOException e) { // never occur
            AscfTrace.e("StackTraceUtils", "IOException fail");
        }
        return stackTrace;
    }
}

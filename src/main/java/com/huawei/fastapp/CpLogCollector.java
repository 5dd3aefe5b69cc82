package com.huawei.fastapp;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Collects the console logs of a hosted app's scripts: on first use it opens a pipe and hands the
 * reading end to its listener (which writes the logs to the app's log file); each log line then goes into
 * the pipe as "level: message".
 */
public final class CpLogCollector {
    private static final String TAG = "CpLogCollector";

    /**
     * Takes the reading end of the log pipe.
     */
    public interface Listener {
        void onFd(ParcelFileDescriptor fd);
    }

    private static Listener sListener;
    private static OutputStream sOut;

    private CpLogCollector() {
    }

    public static synchronized boolean hasListener() {
        return sListener != null;
    }

    public static synchronized void init(Listener listener) {
        sListener = listener;
        try {
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            sOut = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
            listener.onFd(pipe[0]);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "no log pipe: " + e.getMessage());
            sOut = null;
        }
    }

    public static synchronized void postLog(String level, String msg) {
        if (sOut == null) {
            return;
        }
        try {
            sOut.write((level + ": " + msg + "\n").getBytes(StandardCharsets.UTF_8));
            sOut.flush();
        } catch (IOException e) {
            Log.w(TAG, "log pipe closed");
            try {
                sOut.close();
            } catch (IOException ignored) {
                // the pipe is already broken
            }
            sOut = null;
        }
    }
}

package com.huawei.fastapp;

/**
 * Callbacks of the network diagnosis: the reporter that takes each finished result, and the
 * listener that reads a probe's output line by line.
 */
public final class ShellCallbacks {
    private ShellCallbacks() {
    }

    public interface LogCallback {
        void log(String text);
    }

    public interface OutputListener {
        void onLine(String line);

        void onLineTime(String line, long date);
    }
}

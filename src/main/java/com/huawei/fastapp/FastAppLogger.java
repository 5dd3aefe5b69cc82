package com.huawei.fastapp;

/**
 * The app's logger under another name: see {@link AppLogger}.
 */
public final class FastAppLogger extends AppLogger {
    private FastAppLogger() {
    }
}

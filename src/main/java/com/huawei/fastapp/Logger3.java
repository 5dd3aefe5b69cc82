package com.huawei.fastapp;

/**
 * The app's logger under another name: see {@link AppLogger}.
 */
public final class Logger3 extends AppLogger {
    private Logger3() {
    }
}

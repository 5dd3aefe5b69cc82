package com.huawei.fastapp;

/**
 * The app's logger under another name: see {@link AppLogger}.
 */
public final class Logger6 extends AppLogger {
    private Logger6() {
    }
}

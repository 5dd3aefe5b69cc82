package com.huawei.fastapp.utils;

import com.huawei.fastapp.AppLogger;

/**
 * The app's logger under another name: see {@link AppLogger}.
 */
public final class Logger2 extends AppLogger {
    private Logger2() {
    }
}

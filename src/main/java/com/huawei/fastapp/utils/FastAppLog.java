package com.huawei.fastapp.utils;

import com.huawei.fastapp.AppLogger;

/**
 * The app's logger under another name: see {@link AppLogger}.
 */
public final class FastAppLog extends AppLogger {
    private FastAppLog() {
    }
}

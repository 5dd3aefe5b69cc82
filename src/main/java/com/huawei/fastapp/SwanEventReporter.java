package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Records the outcome of the engine service's smart-program calls (open a smart program, read its search
 * message): the call, its result code (0 for success) and the reason. The events are logged.
 */
public final class SwanEventReporter {
    private static final String TAG = "SwanEventReporter";

    private SwanEventReporter() {
    }

    public static void reportEvent(String method, int code, String reason) {
        FastLogUtils.iF(TAG, method + " result " + code + ": " + reason);
    }
}

package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Told when TraceManager has bound a quick app's trace id; this one logs it.
 */
public class TraceListener {
    private static final String TAG = "TraceListener";

    public void onTraceIdBound(String packageName, String traceId) {
        FastLogUtils.iF(TAG, "trace id bound for " + packageName + ": " + traceId);
    }
}

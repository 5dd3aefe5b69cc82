/*
 * Lets script in a WebView send console output to the native trace log: each JavaScript-callable
 * method logs its string under one tag at the matching level, and log and info both go to info
 * level.
 */
package com.huawei.ascf.framework.app.page.web;

import android.webkit.JavascriptInterface;

import com.huawei.ascf.common.trace.AscfTrace;

/**
 * ServiceJsConsoleInterface
 */
public class ServiceJsConsoleInterface {
    private static final String TAG = "ServiceJsConsoleInterface";

    @JavascriptInterface
    public void error(String log) {
        AscfTrace.e(TAG, log);
    }

    @JavascriptInterface
    public void warn(String log) {
        AscfTrace.w(TAG, log);
    }

    @JavascriptInterface
    public void info(String log) {
        AscfTrace.i(TAG, log);
    }

    @JavascriptInterface
    public void log(String log) {
        AscfTrace.i(TAG, log);
    }

    @JavascriptInterface
    public void debug(String log) {
        AscfTrace.d(TAG, log);
    }
}

/*
 * Exposes clearTimeout and setTimeout to page JavaScript; each call writes a debug log line, and
 * setTimeout returns 0.
 */
package com.huawei.ascf.framework.app.page.web;

import android.webkit.JavascriptInterface;

import com.huawei.ascf.common.trace.AscfTrace;

/**
 * 供JS调用的定时器接口
 */
public class FrequencyApiInterface {
    private static final String TAG = "FrequencyApiInterface";

    @JavascriptInterface
    public void clearTimeout(int timerId) {
        AscfTrace.d(TAG, "clearTimeout " + timerId + timerId);
    }

    @JavascriptInterface
    public int setTimeout(String script, long delay) {
        AscfTrace.d(TAG, "setTimeout " + script + ", delay=" + delay);
        return 0;
    }
}

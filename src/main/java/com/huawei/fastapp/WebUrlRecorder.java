package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Writes each web address an app opens or is refused (web component, webview module) to the
 * log file, so that a page's traffic can be traced afterwards.
 */
public class WebUrlRecorder {
    private static final String TAG = "WebUrlRecorder";

    public static void record(Context context, String url) {
        FastLogUtils.infoToFile(TAG, "web url: " + url);
    }
}

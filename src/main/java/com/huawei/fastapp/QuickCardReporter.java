package com.huawei.fastapp;

import android.content.Context;
import android.util.Log;

/**
 * Records how quick card preloads and downloads went: the card address, the result code (0 success)
 * and how long it took.
 */
public final class QuickCardReporter {
    private static final String TAG = "QuickCardReporter";

    private QuickCardReporter() {
    }

    public static void reportPreload(Context context, long start, long end, int code, String uri) {
        report("preload", start, end, code, uri);
    }

    public static void reportDownload(Context context, long start, long end, int code, String uri) {
        report("download", start, end, code, uri);
    }

    private static void report(String operation, long start, long end, int code, String uri) {
        Log.i(TAG, operation + " " + uri + " code=" + code + " cost=" + (end - start) + "ms");
    }
}

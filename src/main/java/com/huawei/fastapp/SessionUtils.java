package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.bi.ReportOperationUtils;

/**
 * Readies a process for its store requests: each caller runs it just before a store request (the
 * startup data, a tab's cards, the operation reports, the deep-link sign), and the store's server
 * address must be registered by then (from GRS, once).
 */
public final class SessionUtils {
    private SessionUtils() {
    }

    public static void init(Context context) {
        prepare(context);
    }

    public static void prepare(Context context) {
        ReportOperationUtils.ensureServerAddr();
    }
}

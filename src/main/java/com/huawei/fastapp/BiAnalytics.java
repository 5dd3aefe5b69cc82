package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.commons.bi.BiConfig;

import java.util.LinkedHashMap;

/**
 * The host's BI reports on behalf of the runtimes it carries, over {@link HiAnalyticsHelper}: operation events
 * under MODE_DEFAULT, maintenance events under MODE_USER, each only where the user-experience setting allows it;
 * an event reported immediately is flushed at once, the others wait for the next report.
 */
public final class BiAnalytics {
    private BiAnalytics() {
    }

    public static void report(Context context, BiConfig biConfig) {
        HiAnalyticsHelper.reportNow(context, biConfig);
    }

    public static void reportMaintenanceEvent(Context context, BiConfig biConfig, String eventId,
        LinkedHashMap<String, String> values, boolean isReportImmediately) {
        if (isReportImmediately) {
            HiAnalyticsHelper.onEventAndReportImmediately(context, biConfig, eventId, values);
        } else {
            HiAnalyticsHelper.onlyOperatioOnEvent(context, biConfig, eventId, values);
        }
    }

    public static void reportOperationEvent(Context context, BiConfig biConfig, String eventId,
        LinkedHashMap<String, String> values, boolean isReportImmediately) {
        if (isReportImmediately) {
            HiAnalyticsHelper.onEventAndReportWithUserExp(context, biConfig, eventId, values);
        } else if (HiAnalyticsHelper.canReportWithUserExp(context, biConfig)) {
            HiAnalyticsHelper.onEvent(context, biConfig, HiAnalyticsHelper.MODE_DEFAULT, eventId,
                HiAnalyticsHelper.fillCommonParams(context, values, biConfig));
        }
    }
}

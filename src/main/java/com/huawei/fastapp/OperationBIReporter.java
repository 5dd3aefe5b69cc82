package com.huawei.fastapp;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.util.LinkedHashMap;

/**
 * Reports operation events to the store's BI reporting while reporting is switched on.
 */
public final class OperationBIReporter {
    private static volatile boolean enabled = true;

    private OperationBIReporter() {
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void reportEvent(String eventId, LinkedHashMap<String, String> map) {
        if (enabled) {
            HiAnalysisApi.onEvent(eventId, map);
        }
    }
}

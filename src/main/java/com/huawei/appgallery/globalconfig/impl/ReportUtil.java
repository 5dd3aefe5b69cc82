/*
 * Reports the milliseconds elapsed since startTime as one "time" entry under a fixed event id to
 * the analytics API.
 */
package com.huawei.appgallery.globalconfig.impl;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.util.LinkedHashMap;

public class ReportUtil {

    private static final String DIFF_TIME_REPORT_ID = "24701001001";
    private static final String DIFF_TIME = "time";

    public static void reportUpdateTime(long startTime) {
        // Example: start 1000, now 1250 gives "250".
        long diffTime = System.currentTimeMillis() - startTime;
        LinkedHashMap<String, String> mapDiffValue = new LinkedHashMap<>(1);
        mapDiffValue.put(DIFF_TIME, String.valueOf(diffTime));
        HiAnalysisApi.onEvent(1, DIFF_TIME_REPORT_ID, mapDiffValue);
    }
}

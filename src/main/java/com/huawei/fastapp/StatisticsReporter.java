package com.huawei.fastapp;

import java.util.LinkedHashMap;

/**
 * Report the statistics
 */
public class StatisticsReporter {
    /**
     * Empty until setHostPkgName is called, so earlier reports carry an empty hostPkgName.
     */
    public static String callerPackage = "";

    /**
     * When the current web page screen started (ms since the epoch), 0 before any start.
     */
    public static long startTime;

    /**
     * Set host package name
     *
     * @param pkg host package name
     */
    public static void setHostPkgName(String pkg) {
        StatisticsReporter.callerPackage = pkg;
    }

    public static void setStartTime(long time) {
        StatisticsReporter.startTime = time;
    }

    /**
     * Report the statistics together with the AGD result
     *
     * @param stepName      step Name
     * @param result        result of the step
     * @param agdResult     result from AGD
     * @param appPkgName    app package name
     */
    public static void reportAgdResult(String stepName, int result, int agdResult, String appPkgName) {
        // LinkedHashMap keeps the keys in the order they are put.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("result", String.valueOf(result));
        data.put("agdResult", String.valueOf(agdResult));
        data.put("appPkgName", appPkgName);
        data.put("hostPkgName", StatisticsReporter.callerPackage);
        
        // report result
        HiAnalyticsHelper.onEvent("1" + stepName, data);
        // Each step is sent twice with the same data, once per channel: step "Open" yields "1Open"
        // and "2Open".
        HiAnalyticsHelper.onEventMaint("2" + stepName, data);
    }

    /**
     * Report the statistics
     *
     * @param stepName      step Name
     * @param result        result of the step
     * @param appPkgName    app package name
     */
    public static void reportResult(String stepName, int result, String appPkgName) {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("result", String.valueOf(result));
        data.put("appPkgName", appPkgName);
        data.put("hostPkgName", StatisticsReporter.callerPackage);
        // report result
        HiAnalyticsHelper.onEvent("1" + stepName, data);
        HiAnalyticsHelper.onEventMaint("2" + stepName, data);
    }
}

/*
 * Keeps one process-wide prefix, empty until set, that OperationBIReportUtil.onEvent puts in front
 * of every event id it reports.
 */
package com.huawei.appgallery.foundation.bireport;

public class BIPrefixManager {

    /**
     * Static and mutable, so whatever a setter call stores here changes the id of every later
     * prefixed event.
     */
    private static String APP_OPERATION_EVENT_ID_PREFIX = "";

    public static String getAppOperationEventIdPrefix() {
        return APP_OPERATION_EVENT_ID_PREFIX;
    }

    public static void setAppOperationEventIdPrefix(String appOperationEventIdPrefix) {
        APP_OPERATION_EVENT_ID_PREFIX = appOperationEventIdPrefix;
    }

}

/*
 * Reports operation events through OperationBIReporter. onEvent puts the configured prefix before
 * the key, onEventV2 sends the key as it is, and setReport turns the reporter on or off.
 */
package com.huawei.appgallery.foundation.bireport;

import com.huawei.fastapp.OperationBIReporter;

import java.util.LinkedHashMap;

/**
 * 运营事件的上报工具。<br/>
 */
public class OperationBIReportUtil {
    public static void onEvent(String key, LinkedHashMap<String, String> maps) {
        // For example, with prefix "op_" and key "click" the reported id is "op_click". With the
        // default empty prefix the key is unchanged.
        OperationBIReporter
                .reportEvent(BIPrefixManager.getAppOperationEventIdPrefix().concat(key), maps);
    }

    public static void onEventV2(String key, LinkedHashMap<String, String> maps) {
        OperationBIReporter.reportEvent(key, maps);
    }

    public static void setReport(boolean isReport) {
        OperationBIReporter.setEnabled(isReport);
    }
}

package com.huawei.fastapp;

import java.util.LinkedHashMap;

/**
 * Beans that the help-and-feedback SDK's events are reported with.
 */
public class ReportBeans {
    /**
     * One SDK event: which SDK key, what happened (code and description), the SDK version, when the
     * SDK was initialized and when the event was reported (both in milliseconds).
     */
    public static class EventInfo {
        private final String sdkKey;

        private final String describe;

        private final int code;

        private final String sdkVersion;

        private final long initTime;

        private final long reportTime;

        public EventInfo(String sdkKey, String describe, int code, String sdkVersion, long initTime,
            long reportTime) {
            this.sdkKey = sdkKey;
            this.describe = describe;
            this.code = code;
            this.sdkVersion = sdkVersion;
            this.initTime = initTime;
            this.reportTime = reportTime;
        }

        /**
         * The event as report values; costTime is the time from initialization to the report.
         */
        public LinkedHashMap<String, String> toMap() {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("sdkKey", sdkKey);
            map.put("code", String.valueOf(code));
            map.put("describe", describe);
            map.put("sdkVersion", sdkVersion);
            map.put("initTime", String.valueOf(initTime));
            map.put("reportTime", String.valueOf(reportTime));
            map.put("costTime", String.valueOf(reportTime - initTime));
            return map;
        }
    }
}

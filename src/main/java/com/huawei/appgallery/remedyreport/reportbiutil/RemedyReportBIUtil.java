/*
 * Sends remedy-report analytics events through HiAnalysisApi.onEvent, each with first argument 1
 * and its own event id. The success and threshold-exceeded reports fill one shared static map with
 * "msg" and "time" before sending it. The failure report builds a fresh map with "msg", "error"
 * and "reason".
 */
package com.huawei.appgallery.remedyreport.reportbiutil;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;

import java.util.LinkedHashMap;

public class RemedyReportBIUtil {
    /**
     * Error-scene codes kept as public string constants; none of them is read inside this class.
     */
    public static final String ERROR_SCENES_ENCRYPTED_EMPTY              = "1";
    public static final  String ERROR_SCENES_ENCRYPTED_ORIGIN_SAME       = "2";
    public static final  String ERROR_SCENES_CACHE_DATA_EMPTY            = "3";
    public static final  String ERROR_SCENES_DECRYPTED_EMPTY             = "4";
    public static final  String ERROR_SCENES_DECRYPTED_ORIGIN_SAME       = "5";
    public static final  String ERROR_SCENES_PARSE_DATA_ERROR            = "6";
    public static final  String ERROR_SCENES_REQUEST_PARAM_ERROR         = "7";

    private static final String REMEDY_REPORT_SUCCESS_EVENT_ID            = "2010600301";
    private static final String REMEDY_REPORT_THRESHOLD_EXCEEDED_EVENT_ID = "2010600302";
    private static final String REMEDY_REPORT_FAILED_EVENT_ID             = "2010600303";
    private static final String REMEDY_REPORT_PARAM_MSG                   = "msg";
    private static final String REMEDY_REPORT_PARAM_TIME                  = "time";
    private static final String REMEDY_REPORT_PARAM_ERROR                 = "error";
    private static final String REMEDY_REPORT_PARAM_REASON                = "reason";

    /**
     * Reused across calls: each report overwrites the same two keys, so the map only ever holds
     * "msg" and "time", and the same map object is handed to every onEvent call that uses it.
     */
    private static LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();

    public static void reportSuccessRemedyReportInfoEvent(String msg, int time) {
        setRemedyReportInfoMap(msg, time);
        HiAnalysisApi.onEvent(1, REMEDY_REPORT_SUCCESS_EVENT_ID, mapValue);
    }

    public static void reportThresholdExceededEvent(String msg, int time) {
        setRemedyReportInfoMap(msg, time);
        HiAnalysisApi.onEvent(1, REMEDY_REPORT_THRESHOLD_EXCEEDED_EVENT_ID, mapValue);
    }

    private static void setRemedyReportInfoMap(String msg, int time) {
        mapValue.put(REMEDY_REPORT_PARAM_MSG, msg);
        // time is sent as its decimal string, e.g. 3 becomes "3".
        mapValue.put(REMEDY_REPORT_PARAM_TIME, String.valueOf(time));
    }

    public static void reportRemedyReportFailed(String msg, String error, String reason) {
        LinkedHashMap<String, String> paramsMap = new  LinkedHashMap<>();
        paramsMap.put(REMEDY_REPORT_PARAM_MSG, msg);
        paramsMap.put(REMEDY_REPORT_PARAM_ERROR, error);
        paramsMap.put(REMEDY_REPORT_PARAM_REASON, reason);
        HiAnalysisApi.onEvent(1, REMEDY_REPORT_FAILED_EVENT_ID, paramsMap);
    }

}

/*
 * Static entry point that routes analytics events to one replaceable AscfReporter; it starts as
 * DefaultReporter, whose methods do nothing, until setReporter installs another. Operation and
 * maintenance events pass through addCommonFields, which stamps device, account and start-context
 * fields onto the caller's map, and are then forwarded along with the immediate flag. report()
 * passes a flush request to the reporter. The log helpers write to AscfTrace and then either send
 * a maintenance event with the immediate flag set or hand errors to AscfMaintainDataHianalytics as
 * service exceptions. The reporter is shared static state, so a reporter set once applies to every
 * later call.
 */
package com.huawei.ascf.framework.control.hianalytics;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.DeviceInfoUtil;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;
import com.huawei.ascf.framework.control.entry.AscfReporter;

import java.util.LinkedHashMap;

/**
 * Open interface for HiAnalytics
 */
public class AscfAnalytics {

    /**
     * The reporter instance
     */
    private static AscfReporter reporter = new DefaultReporter();

    /**
     * Set HiAnalytics Reporter instance
     *
     * @param ascfReporter The HiAnalytics Reporter instance
     */
    public static void setReporter(AscfReporter ascfReporter) {
        // A null argument is ignored and leaves the current reporter in place.
        if (ascfReporter != null) {
            reporter = ascfReporter;
            AscfTrace.i("AscfAnalytics", "setReporter success");
        }
    }

    /**
     * reportOperationEvent
     *
     * @param eventId  eventID
     * @param mapValue mapValue
     * @param immediatelyReport isImmediatelyReport.
     */
    public static void reportOperationEvent(String eventId, LinkedHashMap<String, String> mapValue,
                                            boolean immediatelyReport) {
        // addCommonFields changes and returns the same map object, so the caller's map also gains
        // the common fields.
        mapValue = addCommonFields(mapValue);
        AscfTrace.d("AscfAnalytics", "reportOperationEvent " + eventId + " " + mapValue);
        reporter.reportOperationEvent(eventId, mapValue, immediatelyReport);
    }

    /**
     * logErrorWithDetail
     *
     * @param tag   the tag
     * @param error error
     * @param description description.
     */
    public static void logErrorWithDetail(
            String tag, String error, String description) {
        // The error is logged locally first, then reported as a service exception with an empty
        // code and the description as its detail.
        AscfTrace.e(tag, error);
        AscfMaintainDataHianalytics.getInstance()
                .reportServiceException(tag, "", error, description);
    }

    /**
     * createReportEntity
     *
     * @param eventId eventID
     * @return ReportEntity
     */
    public static ReportEntity createReportEntity(String eventId) {
        return new ReportEntity(eventId);
    }

    /**
     * Same as createReportEntity; nothing is recorded until report() is called on the returned
     * entity.
     */
    public static ReportEntity newEvent(String eventId) {
        return createReportEntity(eventId);
    }

    /**
     * reportMaintenanceEvent
     *
     * @param eventId   eventId
     * @param mapValue  mapValue
     * @param immediatelyReport isImmediatelyReport.
     */
    public static void reportMaintenanceEvent(String eventId, LinkedHashMap<String, String> mapValue,
                                              boolean immediatelyReport) {
        mapValue = addCommonFields(mapValue);
        AscfTrace.d(
                "AscfAnalytics", "reportMaintenanceEvent " + eventId + " " + mapValue);
        reporter.reportMaintenanceEvent(eventId, mapValue, immediatelyReport);
    }

    /**
     * logErrorWithCode
     *
     * @param tag   the tag
     * @param code  code
     * @param error error
     */
    public static void logErrorWithCode(String tag, String code, String error) {
        AscfTrace.e(tag, code + " " + error);
        AscfMaintainDataHianalytics.getInstance()
                .reportServiceException(tag, code, error, "");
    }

    /**
     * logError
     *
     * @param tag   the tag
     * @param error error
     */
    public static void error(String tag, String error) {
        // Delegates to logError, which logs and then takes the service-exception path with an
        // empty code and an empty detail.
        logError(tag, error);
    }

    public static void info(String tag, String infoString) {
        reportInfo(tag, infoString);
    }

    public static void logInfo(String tag, String infoString) {
        reportInfo(tag, infoString);
    }

    public static void logError(String tag, String error) {
        AscfTrace.e(tag, error);
        AscfMaintainDataHianalytics.getInstance()
                .reportServiceException(tag, "", error, "");
    }

    /**
     * reportInfo
     *
     * @param tag        the tag
     * @param infoString infoString
     */
    public static void reportInfo(String tag, String infoString) {
        AscfTrace.i(tag, infoString);
        // The info text becomes the description field, and the tag doubles as the event id, so
        // each tag is its own event; it is sent with the immediate flag set.
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("description", infoString);
        reportMaintenanceEvent(tag, mapValue, true);
    }

    /**
     * reportInfoWithDetail
     *
     * @param tag        the tag
     * @param infoString infoString
     * @param infoDetail infoDetail
     */
    public static void reportInfoWithDetail(String tag, String infoString,
                                            String infoDetail) {
        AscfTrace.i(tag, infoString);
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("description", infoString);
        mapValue.put("detail", infoDetail);
        reportMaintenanceEvent(tag, mapValue, true);
    }

    /**
     * report
     */
    public static void report() {
        // Passes the flush request straight to whichever reporter is currently installed.
        reporter.report();
    }

    /**
     * addCommonFields
     *
     * @param mapValue mapValue
     * @return LinkedHashMap
     */
    private static LinkedHashMap<String, String> addCommonFields(LinkedHashMap<String, String> mapValue) {
        // A null or empty map is returned untouched, so an event with no fields of its own gets no
        // common fields either.
        if (mapValue != null && !mapValue.isEmpty()) {
            mapValue.put("appType", "ascf");
            // These values are read at send time, not when the caller built the map, from the
            // account service, the build info and the shared StartInfo singleton.
            mapValue.put("userId", AscfAccountService.getUid());
            // engineVersion, countryCode and runningMode are constants; the other fields vary with
            // the device, the account and StartInfo.
            mapValue.put("engineVersion", "1.0.3.306");
            mapValue.put("countryCode", "CN");
            mapValue.put("osVersion", android.os.Build.VERSION.RELEASE);
            mapValue.put("model", android.os.Build.MODEL);
            mapValue.put("runningMode", "");
            // StartInfo fields that nothing has set are still null, and those nulls are put into
            // the map as they are.
            StartInfo start = StartInfo.INSTANCE;
            mapValue.put("appPackageName", start.getPkgName());
            mapValue.put("startSrc", start.getStartSrc());
            mapValue.put("traceId", start.getTraceId());
            mapValue.put("displayId", DeviceInfoUtil.getDisplayVersion());
            mapValue.put("type", start.getType());
        }
        return mapValue;
    }
}

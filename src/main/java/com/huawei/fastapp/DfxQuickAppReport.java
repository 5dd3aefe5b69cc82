/*
 * Forwards quick-app client-config report events to the shared MaintainDataReporter instance after
 * checking the context. ReportBean carries the six string fields of one event. Callers build a
 * bean, may adjust it with the setters, and pass it to report, which does not validate the bean
 * itself.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Reports quick app client config events.
 */
public class DfxQuickAppReport {
    /**
     * Log tag for the null-context error in report.
     */
    public static final String TAG = "DFXQuickAppClientConfig";
    public static final String REQUEST = "request";
    public static final String LOCAL = "local";
    public static final String FAIL = "fail";
    public static final String SUCCESS = "success";
    public static final String HTTP_ERROR = "httpError";
    public static final String LOCAL_GET_FAIL = "localGetFail";
    public static final String ERROR_VERSION = "errorVersion";
    public static final String JSON_PARSE_ERROR = "JSON parse error";
    public static final String WHITE_LIST_EMPTY = "white list empty";

    /**
     * clientconfig report
     *
     * @param context This parameter indicates the context.
     * @param reportBean This parameter indicates the report param.
     */
    public static void report(Context context, ReportBean reportBean) {
        // A null context ends the call after an error log; nothing is reported and no exception
        // reaches the caller.
        if (context == null) {
            FastLogUtils.eF(TAG, "report error, context is null");
            return;
        }

        // reportBean is handed over without a null check, so the outcome for a null bean depends
        // on the reporter.
        MaintainDataReporter.getInstance().reportQuickAppClientConfig(context, reportBean);
    }

    /**
     * report bean
     */
    public static class ReportBean {
        /**
         * The fields are public and mutable, so they can be read or changed directly as well as
         * through the accessors below.
         */
        public String eventType;
        public String result;
        public String localVersion;
        public String serviceVersion;
        public String failKey;
        public String failReason;

        /**
         * Parameter order differs from field order: result comes first and eventType fourth, so
         * swapping arguments in this all-String signature still compiles.
         */
        public ReportBean(String result, String localVersion, String serviceVersion, String eventType,
            String failKey, String failReason) {
            this.result = result;
            this.localVersion = localVersion;
            this.serviceVersion = serviceVersion;
            this.eventType = eventType;
            this.failKey = failKey;
            this.failReason = failReason;
        }

        public String getEventType() {
            return eventType;
        }

        public String getFailKey() {
            return failKey;
        }

        public String getFailReason() {
            return failReason;
        }

        public String getLocalVersion() {
            return localVersion;
        }

        public String getResult() {
            return result;
        }

        public String getServiceVersion() {
            return serviceVersion;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public void setFailKey(String failKey) {
            this.failKey = failKey;
        }

        public void setFailReason(String failReason) {
            this.failReason = failReason;
        }

        public void setLocalVersion(String localVersion) {
            this.localVersion = localVersion;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setServiceVersion(String serviceVersion) {
            this.serviceVersion = serviceVersion;
        }
    }
}

/*
 * Forwards a ReportData record to BiReporter.getInstance().report. When the context is null, it
 * logs an error and drops the report. ReportData is a mutable holder of six strings: the
 * constructor or the setters fill them, and the getters read them back. Public string constants
 * are declared alongside.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * DFX fastapp reporter.
 *
 */
public class DfxFastAppReporter {
    /**
     * Used as the log tag for the null-context error.
     */
    public static final String TAG = "DFXFastAppClientConfig";

    public static final String RESULT_SUCCESS = "success";

    public static final String RESULT_FAIL = "fail";

    public static final String RESULT_LOCAL_GET_FAIL = "localGetFail";

    public static final String RESULT_HTTP_ERROR = "httpError";

    public static final String SOURCE_REQUEST = "request";

    public static final String SOURCE_LOCAL = "local";

    public static final String RESULT_ERROR_VERSION = "errorVersion";

    public static final String ERROR_JSON_PARSE = "JSON parse error";

    public static final String ERROR_WHITE_LIST_EMPTY = "white list empty";

    public static void report(Context context, ReportData reportData) {
        // A null context ends the call after one error log, and BiReporter is never reached.
        if (context == null) {
            FastLogUtils.eF(TAG,"report error, context is null");
            return;
        }
        BiReporter.getInstance().report(context, reportData);
    }

    public static class ReportData {
        public String name;
        public String result;
        public String source;
        public String reason;
        public String errorType;
        public String detail;

        /**
         * Arguments are stored as given with no null or empty checks, so any field may be null
         * when it is reported.
         */
        public ReportData(String name, String result, String source, String reason, String errorType, String detail) {
            this.name = name;
            this.result = result;
            this.source = source;
            this.reason = reason;
            this.errorType = errorType;
            this.detail = detail;
        }

        public String getReason() {
            return reason;
        }

        public String getErrorType() {
            return errorType;
        }

        public String getDetail() {
            return detail;
        }

        public String getResult() {
            return result;
        }

        public String getName() {
            return name;
        }

        public String getSource() {
            return source;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setErrorType(String errorType) {
            this.errorType = errorType;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }
}

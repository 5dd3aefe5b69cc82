/*
 * Mutable record of one failed call: its type, detail and cause, plus an ordered map of named
 * string fields that ErrorTraceLogPusher prints.
 */
package com.huawei.hms.maps.foundation.logpush.dto;

import java.util.LinkedHashMap;
import java.util.Map;

/** One failed server call's record: error type and detail, the cause and named fields. */
public class ErrorTraceLog {
    private String errorType;
    private String errorDetail;
    private Throwable throwable;
    /**
     * Insertion-ordered, so fields print in the order they were put, for example {api=getMapStyle,
     * code=8}; getFields returns this live map.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();

    public String getErrorType() { return errorType; }
    public void setErrorType(String errorType) { this.errorType = errorType; }
    public String getErrorDetail() { return errorDetail; }
    public void setErrorDetail(String errorDetail) { this.errorDetail = errorDetail; }
    public Throwable getThrowable() { return throwable; }
    public void setThrowable(Throwable throwable) { this.throwable = throwable; }
    public Map<String, String> getFields() { return fields; }

    /**
     * Every put method writes into the same map under the caller's key and differs only in name,
     * so reusing a key through any of them overwrites the earlier value; putErrorCode turns its
     * int into a String first.
     */
    public void putApiName(String key, String value) { fields.put(key, value); }
    public void putRequestId(String key, String value) { fields.put(key, value); }
    public void putErrorCode(String key, int value) { fields.put(key, String.valueOf(value)); }
    public void putCostTime(String key, String value) { fields.put(key, value); }
    public void putAccessCostTime(String key, String value) { fields.put(key, value); }
    public void putTimeoutSetting(String key, String value) { fields.put(key, value); }
    public void putErrorMessage(String key, String value) { fields.put(key, value); }
    public void putTrace(String key, String value) { fields.put(key, value); }
}

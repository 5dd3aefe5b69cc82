/*
 * Mutable record of one call's access data, filled field by field and read back by
 * AccessTraceLogPusher.
 */
package com.huawei.hms.maps.foundation.logpush.dto;

/** One server call's access record: API, error code, request id, times. */
public class AccessTraceLog {
    private String apiName;
    /**
     * An int, so it holds the numeric code, for example 8 for TIMEOUT, not the ErrorCodeDTO
     * itself.
     */
    private int errorCode;
    private String requestId;
    private long startTime;
    private long endTime;
    /**
     * Kept as a String, unlike the long start and end times; nothing here derives it from them, so
     * it stays null until set even when both times are set.
     */
    private String accessCostTime;

    public String getApiName() { return apiName; }
    public void setApiName(String apiName) { this.apiName = apiName; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public String getAccessCostTime() { return accessCostTime; }
    public void setAccessCostTime(String accessCostTime) { this.accessCostTime = accessCostTime; }
}

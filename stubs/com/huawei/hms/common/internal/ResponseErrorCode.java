// Stand-in for the HMS core response head: status code, error code and reason, and an optional resolution.
package com.huawei.hms.common.internal;

import android.os.Parcelable;

public class ResponseErrorCode {
    protected int statusCode;

    protected int errorCode;

    protected String errorReason;

    protected String transactionId;

    protected Parcelable parcelable;

    public ResponseErrorCode() {
    }

    public ResponseErrorCode(int statusCode, int errorCode, String errorReason) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public Parcelable getParcelable() {
        return parcelable;
    }

    public void setParcelable(Parcelable parcelable) {
        this.parcelable = parcelable;
    }

    public boolean hasResolution() {
        return parcelable != null;
    }
}

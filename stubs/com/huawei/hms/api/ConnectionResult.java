// Stand-in for the HMS core connection outcome: an error code (HMS core is missing on this device).
package com.huawei.hms.api;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }
}

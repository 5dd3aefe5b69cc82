// Stand-in for the HMS SafetyDetect status codes: the codes this host answers and their names.
package com.huawei.hms.support.api.safetydetect;

public final class SafetyDetectStatusCodes {
    public static final int SUCCESS = 0;

    public static final int SERVICE_UNAVAILABLE = 1;

    private SafetyDetectStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case SERVICE_UNAVAILABLE:
                return "SERVICE_UNAVAILABLE";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}

/*
 * Turns a connection status code into its constant's name, with 0 as SUCCESS. Each case needs a
 * distinct compile-time constant, so a ConnectStatusCode value equal to 0 or to another listed
 * code would not compile.
 */
package com.huawei.appgallery.coreservice.api;

/**
 * Text of the connection status codes (ConnectStatusCode; 0 is success).
 */
public final class ApiCode {
    /**
     * Never instantiated; only the static lookup is used.
     */
    private ApiCode() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case 0:
                return "SUCCESS";
            case ConnectStatusCode.CAUSE_SERVICE_DISCONNECTED:
                return "CAUSE_SERVICE_DISCONNECTED";
            case ConnectStatusCode.CAUSE_SERVICE_BIND_EXECPTION:
                return "CAUSE_SERVICE_BIND_EXECPTION";
            case ConnectStatusCode.CAUSE_CLIENT_UNFOUND:
                return "CAUSE_CLIENT_UNFOUND";
            case ConnectStatusCode.CAUSE_FUNCTION_UNSUPPORT:
                return "CAUSE_FUNCTION_UNSUPPORT";
            case ConnectStatusCode.CAUSE_CLIENT_SIGN_INVALID:
                return "CAUSE_CLIENT_SIGN_INVALID";
            case ConnectStatusCode.CAUSE_CLIENT_NEED_UPDATE:
                return "CAUSE_CLIENT_NEED_UPDATE";
            // Any unlisted code keeps its number in the text, e.g. 99 gives
            // UNKNOWN_STATUS_CODE(99).
            default:
                return "UNKNOWN_STATUS_CODE(" + statusCode + ")";
        }
    }
}

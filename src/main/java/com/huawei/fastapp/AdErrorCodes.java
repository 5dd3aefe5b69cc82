package com.huawei.fastapp;

/**
 * AdErrorCodes
 *
 */
public interface AdErrorCodes {
    /**
     * ERROR_BACKEND_CODE
     */
    static final int ERROR_BACKEND_CODE = 0X03E8; // 1000

    /**
     * ERROR_PARAMETER_CODE
     */
    static final int ERROR_PARAMETER_CODE = 0X03E9; // 1001

    /**
     * ERROR_INVALID_AD_UNIT_CODE
     */
    static final int ERROR_INVALID_AD_UNIT_CODE = 0X03EA; // 1002

    /**
     * ERROR_INTERNAL_CODE
     */
    static final int ERROR_INTERNAL_CODE = 0X03EB; // 1003

    /**
     * ERROR_NO_AD_CODE
     */
    static final int ERROR_NO_AD_CODE = 0X03EC; // 1004

    /**
     * ERROR_FREQUENT_CODE
     */
    static final int ERROR_FREQUENT_CODE = 0X044C; // 1100

    /**
     * ERROR_UNSUPPORTED_METHOD_CODE
     */
    static final int ERROR_UNSUPPORTED_METHOD_CODE = 0X044E; // 1102

    /**
     * ERROR_NETWORK_CODE
     */
    static final int ERROR_NETWORK_CODE = 0X0450; // 1104

    /**
     * ERROR_UNKNOWN_CODE
     */
    static final int ERROR_UNKNOWN_CODE = 0X07D0; // 2000

    /**
     * BACKEND_ERROR_MESSAGE
     */
    static final String BACKEND_ERROR_MESSAGE = "Backend error.";

    /**
     * PARAMETER_ERROR_MESSAGE
     */
    static final String PARAMETER_ERROR_MESSAGE = "Parameter error.";

    /**
     * INVALID_AD_UNIT_MESSAGE
     */
    static final String INVALID_AD_UNIT_MESSAGE = "Invalid ad unit.";

    /**
     * INTERNAL_ERROR_MESSAGE
     */
    static final String INTERNAL_ERROR_MESSAGE = "Internal error.";

    /**
     * NO_AD_MESSAGE
     */
    static final String NO_AD_MESSAGE = "No suitable advertising.";

    /**
     * FREQUENT_INVOCATION_MESSAGE
     */
    static final String FREQUENT_INVOCATION_MESSAGE = "Too frequently invoked.";

    /**
     * UNSUPPORTED_METHOD_MESSAGE
     */
    static final String UNSUPPORTED_METHOD_MESSAGE = "Unsupported method.";

    /**
     * NETWORK_ERROR_MESSAGE
     */
    static final String NETWORK_ERROR_MESSAGE = "Network error.";

    /**
     * UNKNOWN_ERROR_MESSAGE
     */
    static final String UNKNOWN_ERROR_MESSAGE = "Unknown error.";
}

package com.huawei.fastapp.api.module.ad;

/**
 * Error codes of the HMS ad SDK and the error codes and messages reported to the quick app.
 */
public interface AdErrorCodes {
    // Error codes of the HMS ad SDK
    int CODE_INTERNAL = 0;

    /**
     * transformErrorCode matches SDK codes by the literals 0 to 8, not by these constants.
     * Changing a value here does not change that mapping.
     */
    int CODE_PARAMETER = 1;

    int CODE_NETWORK = 2;

    int CODE_NO_SUITABLE_AD = 3;

    int CODE_TOO_FREQUENT = 4;

    int CODE_UNSUPPORTED_METHOD = 5;

    int CODE_INVALID_AD_UNIT = 6;

    int CODE_INVALID_AD_UNIT_ID = 7;

    int CODE_UNMAPPED = 8;

    // Error codes reported to the quick app
    int CODE_BACKEND_ERROR = 1000;

    int CODE_PARAMETER_ERROR = 1001;

    int CODE_INVALID_AD_UNIT_ERROR = 1002;

    int CODE_INTERNAL_ERROR = 1003;

    int CODE_NO_SUITABLE_AD_ERROR = 1004;

    /**
     * Quick-app codes are not contiguous: 1000 to 1004, then 1100, 1102, 1104 and 2000.
     */
    int CODE_TOO_FREQUENT_ERROR = 1100;

    int CODE_UNSUPPORTED_METHOD_ERROR = 1102;

    int CODE_NETWORK_ERROR = 1104;

    /**
     * Has no message of its own, so it is reported with "Unknown error.".
     */
    int CODE_EXTENDED = 2000;

    // Error messages reported to the quick app
    String UNKNOWN_ERROR_MESSAGE = "Unknown error.";

    String BACKEND_ERROR_MESSAGE = "Backend error.";

    String PARAMETER_ERROR_MESSAGE = "Parameter error.";

    String INVALID_AD_UNIT_MESSAGE = "Invalid ad unit.";

    String INTERNAL_ERROR_MESSAGE = "Internal error.";

    String NO_SUITABLE_AD_MESSAGE = "No suitable advertising.";

    String TOO_FREQUENT_MESSAGE = "Too frequently invoked.";

    String UNSUPPORTED_METHOD_MESSAGE = "Unsupported method.";

    String NETWORK_ERROR_MESSAGE = "Network error.";
}

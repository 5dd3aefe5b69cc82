/*
 * Shared ErrorCodeDTO constants that ReturnCodeMapper and InvocationContext use as call results.
 */
package com.huawei.hms.maps.foundation.consts;

import com.huawei.hms.maps.foundation.dto.ErrorCodeDTO;

/** The map service's error codes. */
public final class ErrorCodeConsts {
    /**
     * The codes are 0 and 5 to 11; since ErrorCodeDTO equality looks only at the code, new
     * ErrorCodeDTO(8, "x") equals TIMEOUT.
     */
    public static final ErrorCodeDTO SUCCESS = new ErrorCodeDTO(0, "success");
    public static final ErrorCodeDTO INVALID_PARAMETER = new ErrorCodeDTO(5, "invalid parameter");
    public static final ErrorCodeDTO INTERNAL_ERROR = new ErrorCodeDTO(6, "internal error");
    public static final ErrorCodeDTO NETWORK_ERROR = new ErrorCodeDTO(7, "network error");
    public static final ErrorCodeDTO TIMEOUT = new ErrorCodeDTO(8, "timeout");
    public static final ErrorCodeDTO UNAVAILABLE = new ErrorCodeDTO(9, "service unavailable");
    public static final ErrorCodeDTO REQUEST_CANCELED = new ErrorCodeDTO(10, "request canceled");
    public static final ErrorCodeDTO AUTH_FAILED = new ErrorCodeDTO(11, "authentication failed");

    /**
     * Private constructor, so nothing instantiates this holder; HTTP 304 is kept in
     * ExtraErrorCodeConsts.
     */
    private ErrorCodeConsts() {
    }
}

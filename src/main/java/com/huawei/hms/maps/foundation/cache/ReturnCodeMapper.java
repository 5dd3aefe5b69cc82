/*
 * Maps server return code strings to shared ErrorCodeDTO constants through a single switch.
 */
package com.huawei.hms.maps.foundation.cache;

import com.huawei.hms.maps.foundation.consts.ErrorCodeConsts;
import com.huawei.hms.maps.foundation.consts.ExtraErrorCodeConsts;
import com.huawei.hms.maps.foundation.dto.ErrorCodeDTO;

/** Server return codes (and HTTP status codes) to error codes. */
public final class ReturnCodeMapper {
    private ReturnCodeMapper() {
    }

    public static ErrorCodeDTO toErrorCode(String returnCode) {
        // A null code counts as success just like "0", so a response without a returnCode is not
        // treated as a failure.
        if (returnCode == null || "0".equals(returnCode)) {
            return ErrorCodeConsts.SUCCESS;
        }
        switch (returnCode) {
            case "304":
                return ExtraErrorCodeConsts.NOT_MODIFIED;
            case "400":
                return ErrorCodeConsts.INVALID_PARAMETER;
            case "401":
            case "403":
                return ErrorCodeConsts.AUTH_FAILED;
            // "408" and "504" both give TIMEOUT (code 8).
            case "408":
            case "504":
                return ErrorCodeConsts.TIMEOUT;
            case "500":
                return ErrorCodeConsts.INTERNAL_ERROR;
            case "502":
            case "503":
                return ErrorCodeConsts.UNAVAILABLE;
            // Any unlisted code, for example "404" or "abc", yields INTERNAL_ERROR, the same
            // result as "500".
            default:
                return ErrorCodeConsts.INTERNAL_ERROR;
        }
    }
}

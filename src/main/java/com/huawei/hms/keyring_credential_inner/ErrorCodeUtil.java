/*
 * Logs an ApiException, then collapses a fixed set of status codes into one system-inner-error
 * ApiException; any other code returns the same instance unchanged.
 */
package com.huawei.hms.keyring_credential_inner;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.keyring.credential.CredentialErrorCode;
import com.huawei.hms.support.log.HMSLog;

public class ErrorCodeUtil {
    public static ApiException mapApiException(ApiException apiException) {
        HMSLog.e("ErrorCodeUtil", "ApiException is " + apiException.getStatusCode() + "," + apiException.getMessage());
        int statusCode = apiException.getStatusCode();
        if (!(statusCode == 907300003 || statusCode == 907300004 || statusCode == 907300005 || statusCode == 907300006 || statusCode == 907300007 || statusCode == 907300009 || statusCode == 907300013)) {
            return apiException;
        }
        // The original status code and message are dropped; only the generic code and its fixed
        // text remain.
        return new ApiException(new Status(CredentialErrorCode.SYSTEM_INNER_ERROR.getCode(), "An internal system error occurs. Collect logs and contact Huawei technical support."));
    }
}

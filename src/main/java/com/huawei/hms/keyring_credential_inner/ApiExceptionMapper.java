package com.huawei.hms.keyring_credential_inner;

import com.huawei.hms.common.ApiException;

/**
 * The privileged client's name for the service error mapping of ErrorCodeUtil.
 */
public final class ApiExceptionMapper {
    private ApiExceptionMapper() {
    }

    public static ApiException map(ApiException exception) {
        return ErrorCodeUtil.mapApiException(exception);
    }
}

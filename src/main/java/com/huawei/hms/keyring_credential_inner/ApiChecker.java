package com.huawei.hms.keyring_credential_inner;

import com.huawei.hms.support.api.keyring.credential.CredentialErrorCode;

/**
 * The checks a credential call fails before it reaches the service, with the keyring error code of each.
 */
public enum ApiChecker {
    PARAM_ERROR(CredentialErrorCode.PARAM_ERROR),
    INVOKER_ERROR(CredentialErrorCode.INVOKER_ERROR),
    ANDROID_VERSION_ERROR(CredentialErrorCode.ANDROID_VERSION_ERROR);

    private final CredentialErrorCode code;

    ApiChecker(CredentialErrorCode code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code.getCode();
    }
}

/*
 * Error codes of the keyring credential API, each an inner number offset by a shared base.
 */
package com.huawei.hms.support.api.keyring.credential;

import lombok.Getter;

/**
 * Error codes of the keyring credential API.
 *
 */
public enum CredentialErrorCode {
    PARAM_ERROR(1),
    INVOKER_ERROR(2),
    INVALIDATION_ERROR(3),
    SYSTEM_INNER_ERROR(4),
    ANDROID_VERSION_ERROR(5);
    private static final int BASE_ERROR_CODE = 907300800;
    @Getter
    private final int code;

    /**
     * A nonzero inner code is added to the base, so SYSTEM_INNER_ERROR(4) yields 907300804; an
     * inner 0 would stay 0.
     */
    CredentialErrorCode(int innerCode) {
        if (innerCode != 0) {
            this.code = BASE_ERROR_CODE + innerCode;
        } else {
            this.code = innerCode;
        }
    }

    @Override
    public String toString() {
        return "CredentialErrorCode{" +
                "code=" + code +
                '}';
    }
}

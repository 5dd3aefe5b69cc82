package com.huawei.hms.support.api.keyring.credential;

/**
 * The answer of a credential call: the result, or an error code (CredentialErrorCode or the service's) and text.
 */
public interface CredentialCallback<T> {
    void onSuccess(T result);

    void onFailure(long errorCode, CharSequence description);
}

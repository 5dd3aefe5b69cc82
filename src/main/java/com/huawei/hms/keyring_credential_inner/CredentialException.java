/*
 * Checked exception that carries an integer error code alongside its message, read back through
 * getErrorCode.
 */
package com.huawei.hms.keyring_credential_inner;

public class CredentialException extends Exception {
    private final int errorCode;

    public CredentialException(int code, String message) {
        super(message);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}

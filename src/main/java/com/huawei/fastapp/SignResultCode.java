/*
 * Result codes of signing: zero is success, and the others say whether the input or the credential
 * failed.
 */
package com.huawei.fastapp;

/**
 * Result codes of CredentialManager.signData.
 */
public final class SignResultCode {
    public static final int SUCCESS = 0;

    public static final int INPUT_PARAM_ERROR = 1;

    public static final int CREDENTIAL_ERROR = 2;

    private SignResultCode() {
    }
}

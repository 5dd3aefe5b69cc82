package com.huawei.fastapp;

/**
 * The log sink that CredentialManager hands the credential client.
 */
public interface CredentialLogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}

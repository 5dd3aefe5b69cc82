/*
 * Holds a non-empty access key id and secret key and exposes them through the ItemIcon interface,
 * where getVersionName yields the key id and getPackageName yields the secret key.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;

/**
 * AccessKeyCredentials.
 */
@SuppressLint("NewApi")
public class AccessKeyCredentials implements ItemIcon {
    public final String accessKeyId;

    public final String secretKey;

    /**
     * create AccessKeyCredentials
     *
     * @param accessKeyId AccessKeyId
     * @param secretKey SecretKey
     */
    public AccessKeyCredentials(String accessKeyId, String secretKey) {
        // Null is checked before isEmpty is called, so a missing value fails with the given
        // message rather than a NullPointerException.
        ArgChecks.requireNonNullMessage(accessKeyId, "accessKeyId should not be null.");
        ArgChecks.requireTrue(!accessKeyId.isEmpty(), "accessKeyId should not be empty.");
        ArgChecks.requireNonNullMessage(secretKey, "secretKey should not be null.");
        ArgChecks.requireTrue(!secretKey.isEmpty(), "secretKey should not be empty.");
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
    }

    @Override
    public String getVersionName() {
        return this.accessKeyId;
    }

    @Override
    public String getPackageName() {
        return this.secretKey;
    }
}

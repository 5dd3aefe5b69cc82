package com.huawei.fastapp;

/**
 * A pair of credentials (AccessKeyCredentials: the access key id and the secret key; SessionTokenProvider adds a
 * session token) under the names its implementers override.
 */
public interface ItemIcon {
    String getVersionName();

    String getPackageName();
}

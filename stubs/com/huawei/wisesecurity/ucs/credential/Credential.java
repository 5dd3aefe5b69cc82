// Stand-in for the credential SDK's credential (outside code): a signing key, its access key id and its expiry.
package com.huawei.wisesecurity.ucs.credential;

public class Credential {
    private final byte[] secret;

    private final long expireTime;

    private final String accessKey;

    public Credential(byte[] secret, long expireTime) {
        this(secret, expireTime, null);
    }

    public Credential(byte[] secret, long expireTime, String accessKey) {
        this.secret = secret.clone();
        this.expireTime = expireTime;
        this.accessKey = accessKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public byte[] getSecret() {
        return secret.clone();
    }

    public long getExpireTime() {
        return expireTime;
    }
}

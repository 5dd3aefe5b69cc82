// Stand-in for the credential SDK's credential (outside code): a signing key with its expiry.
package com.huawei.wisesecurity.ucs.credential;

public class Credential {
    private final byte[] secret;

    private final long expireTime;

    public Credential(byte[] secret, long expireTime) {
        this.secret = secret.clone();
        this.expireTime = expireTime;
    }

    public byte[] getSecret() {
        return secret.clone();
    }

    public long getExpireTime() {
        return expireTime;
    }
}

// Stand-in for the device PKI SDK's client (app certificates from the phone's attestation key store): no such
// key store here, so build() gives no client and callers take their "not support pki" path.
package com.huawei.security.pkisdk;

public class PKIAuthClient {
    private PKIAuthClient() {
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public String getAppAuthCert(String alias) {
        return null;
    }

    public static class Builder {
        public PKIAuthClient build() {
            return null;
        }
    }
}

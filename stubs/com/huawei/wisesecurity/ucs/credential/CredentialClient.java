// Stand-in for the credential SDK's client (outside code). The credential server can't be had, so
// no credential is ever issued: applyCredential and genCredentialFromString always refuse.
package com.huawei.wisesecurity.ucs.credential;

import android.content.Context;

public class CredentialClient {
    private CredentialClient() {
    }

    public Credential applyCredential(String packageName) throws Exception {
        throw new Exception("credential service unavailable");
    }

    public Credential genCredentialFromString(String text) throws Exception {
        throw new Exception("no credential issued by this client");
    }

    public static class Builder {
        public Builder context(Context context) {
            return this;
        }

        public Builder serCountry(String country) {
            return this;
        }

        public Builder logInstance(Object logger) {
            return this;
        }

        public Builder networkRetryTime(int times) {
            return this;
        }

        public Builder networkTimeOut(int timeoutMs) {
            return this;
        }

        public CredentialClient build() {
            return new CredentialClient();
        }
    }
}

// Stand-in for the credential SDK's signer (outside code): HMAC of the data with the credential's key.
package com.huawei.wisesecurity.ucs.credential.crypto.signer;

import android.util.Base64;

import com.huawei.wisesecurity.ucs.credential.Credential;
import com.huawei.wisesecurity.ucs.credential.CredentialClient;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs bytes with an HMAC keyed by the credential's secret and returns it as Base64 without line
 * breaks; the builder ignores the credential client, so a signer built without withCredential
 * throws on signBase64.
 */
public class CredentialSigner {
    private final CredentialSignAlg alg;

    private final Credential credential;

    private CredentialSigner(CredentialSignAlg alg, Credential credential) {
        this.alg = alg;
        this.credential = credential;
    }

    public SignHandler getSignHandler() {
        return new SignHandler();
    }

    public class SignHandler {
        private byte[] data = new byte[0];

        public SignHandler from(byte[] bytes) {
            data = bytes.clone();
            return this;
        }

        public String signBase64() throws Exception {
            if (credential == null) {
                throw new Exception("no credential");
            }
            Mac mac = Mac.getInstance(alg.getJcaName());
            mac.init(new SecretKeySpec(credential.getSecret(), alg.getJcaName()));
            return Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP);
        }
    }

    public static class Builder {
        private CredentialSignAlg alg = CredentialSignAlg.HMAC_SHA256;

        private Credential credential;

        public Builder withAlg(CredentialSignAlg alg) {
            this.alg = alg;
            return this;
        }

        public Builder withCredential(Credential credential) {
            this.credential = credential;
            return this;
        }

        public Builder withCredentialClient(CredentialClient client) {
            return this;
        }

        public CredentialSigner build() {
            return new CredentialSigner(alg, credential);
        }
    }
}

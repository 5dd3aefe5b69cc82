package com.huawei.appmarket.sdk.foundation.ucs;

/**
 * The answer to a request signing: its result code (SignResultCode), the Base64 signature and the
 * access key that the signature was made with; both are empty or null when signing failed.
 */
public class UcsSignedResult {
    private final int resultCode;

    private final String signResult;

    private final String accessToken;

    public UcsSignedResult(int resultCode, String signResult, String accessToken) {
        this.resultCode = resultCode;
        this.signResult = signResult;
        this.accessToken = accessToken;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getSignResult() {
        return signResult;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

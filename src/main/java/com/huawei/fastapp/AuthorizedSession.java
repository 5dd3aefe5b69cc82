package com.huawei.fastapp;

/**
 * Access key credentials that also carry a session token.
 *
 */
public class AuthorizedSession extends AccessKeyCredentials implements SessionTokenProvider {
    public final String sessionToken;

    /**
     * inits AuthorizedSession
     *
     * @param accessKeyId Access access key id
     * @param secretKey Secret key
     * @param token Session token
     */
    public AuthorizedSession(String accessKeyId, String secretKey, String token) {
        super(accessKeyId, secretKey);
        // The token is checked for null before isEmpty is called on it. The field is final and set
        // only here, so it never changes after construction.
        ArgChecks.requireNonNullMessage(token, "token should not be null.");
        ArgChecks.requireTrue(!token.isEmpty(), "token should not be empty.");
        this.sessionToken = token;
    }

    @Override
    public String getSessionToken() {
        return sessionToken;
    }
}

/*
 * Session credentials parsed from the session endpoint's reply and cached as JSON by
 * SessionService. The server supplies the sessionId, the credential and their lifetimes in
 * seconds. SessionService then sets both absolute expiry times and the userId before the object is
 * cached, and compares those expiry times with System.currentTimeMillis() on every read. On load,
 * a cached entry whose userId differs from the current account's is discarded.
 */
package com.huawei.fastapp.accountsdk.auth.request.header.session;

public class SessionInfo {
    /**
     * sessionId
     */
    private String sessionId;

    /**
     * sessionId过期时间，计算为：当前时间 + expireIn
     */
    private long sessionIdExpireTime;

    /**
     * sessionId有效时长，单位：秒
     */
    private int sessionIdExpireIn;

    /**
     * credential
     */
    private String credential;

    /**
     * credential过期时间，计算为：当前时间 + expireIn
     */
    private long credentialExpireTime;

    /**
     * credential有效时长，单位：秒
     */
    private int credentialExpireIn;

    /**
     * 用户标识
     */
    private String userId;

    public String getCredential() {
        return credential;
    }

    public int getCredentialExpireIn() {
        return credentialExpireIn;
    }

    public long getCredentialExpireTime() {
        return credentialExpireTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSessionIdExpireIn() {
        return sessionIdExpireIn;
    }

    public long getSessionIdExpireTime() {
        return sessionIdExpireTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setCredentialExpireIn(int credentialExpireIn) {
        this.credentialExpireIn = credentialExpireIn;
    }

    public void setCredentialExpireTime(long credentialExpireTime) {
        this.credentialExpireTime = credentialExpireTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionIdExpireIn(int sessionIdExpireIn) {
        this.sessionIdExpireIn = sessionIdExpireIn;
    }

    /**
     * Read back as epoch milliseconds; by the field's formula, a sessionIdExpireIn of 7200 puts
     * this value 7,200,000 ms after the reply was handled.
     */
    public void setSessionIdExpireTime(long sessionIdExpireTime) {
        this.sessionIdExpireTime = sessionIdExpireTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Session record exchanged with the server and cached by AscfSessionService. The server fills the
 * session id, the credential and their lifetimes. AscfSessionService adds absolute expiry times
 * and the owning uid before saving the record as JSON, and reads it back to decide whether to
 * reuse it, refresh it or query anew.
 */
package com.huawei.ascf.framework.capability.hmsservices.session;

import com.huawei.ascf.common.proguard.KeepNotProguard;

@KeepNotProguard
public class SessionInfo {
    private String sessionId;
    /**
     * Lifetime in seconds, converted with ChronoUnit.SECONDS when a response is stored.
     */
    private int sessionIdExpireIn;
    private String credential;
    private int credentialExpireIn;
    // 以下两个字段自己添加，不解析。
    private long credentialExpireTime;
    /**
     * Absolute times compared with System.currentTimeMillis(); the default 0 always counts as
     * expired.
     */
    private long sessionIdExpireTime;
    /**
     * The uid captured when the request started; a mismatch with the current uid makes
     * loadSessionInfo discard the record.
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

    public void setSessionIdExpireTime(long sessionIdExpireTime) {
        this.sessionIdExpireTime = sessionIdExpireTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

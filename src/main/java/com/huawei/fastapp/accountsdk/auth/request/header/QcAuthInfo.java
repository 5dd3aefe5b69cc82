/*
 * Plain bean of five string fields, each null until set. The timestamp and the ids are kept as
 * strings, so no format or value is checked here.
 */
package com.huawei.fastapp.accountsdk.auth.request.header;

/** The auth header of a store request, sent as JSON in the QcAuthInfo header. */
public class QcAuthInfo {
    private String authType;

    private String language;

    /**
     * Left null unless the caller sets it; nothing in this class generates one.
     */
    private String requestId;

    private String ts;

    private String sessionId;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}

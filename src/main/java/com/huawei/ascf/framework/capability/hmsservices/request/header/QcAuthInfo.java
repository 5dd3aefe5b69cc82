/*
 * Holds the fields of a request's auth header. Each field is written through a setter, and only
 * the request id and timestamp can be read back.
 */
package com.huawei.ascf.framework.capability.hmsservices.request.header;

/**
 * The signed auth header of a cloud request, sent as JSON in the "QcAuthInfo" header.
 */
public class QcAuthInfo {
    private String ak;

    private String authType;

    private String language;

    private String requestId;

    private String sessionId;

    private String sign;

    /**
     * The timestamp is kept as a string, like every other field here.
     */
    private String ts;

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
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

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}

package com.huawei.fastapp;

import java.io.Serializable;
import java.util.List;

/**
 * An applet's authorisation as the gateway granted it (AuthManager2): the token and its expiry, kept
 * per app id with the time it was cached. AuthChecker compares the certificate and permissions it
 * holds with the applet's CertInfo; nothing in the gateway answer fills those two, so they stay
 * empty and the check falls to the certificate hook and to certificates that ask no permission.
 */
public class RequestInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appId;

    private String token;

    private long expireTime;

    private long cacheTime;

    private String certificate;

    private List<String> permissions;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getCertificate() {
        return certificate;
    }

    public List<String> getPermissions() {
        return permissions;
    }
}

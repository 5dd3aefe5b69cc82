package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * What an authorisation check is about: the app (or merchant) id, its signing certificate, the permissions the
 * certificate asks for (empty: none) and the identifier the certificate hook checks it under (the package name).
 * AuthManager2 caches and fetches by app id; AuthChecker compares the certificate and the permissions.
 */
public class CertInfo {
    private final String appId;

    private final String certificate;

    private final List<String> permissions;

    private final String identifier;

    public CertInfo(String appId, String certificate, List<String> permissions, String identifier) {
        this.appId = appId;
        this.certificate = certificate;
        this.permissions = permissions == null ? new ArrayList<>() : permissions;
        this.identifier = identifier;
    }

    public String getAppId() {
        return appId;
    }

    public String getCertificate() {
        return certificate;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public String getIdentifier() {
        return identifier;
    }
}

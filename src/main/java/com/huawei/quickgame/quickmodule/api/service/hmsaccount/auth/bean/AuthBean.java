/*
 * Serializable holder for an app's authorization data: a certificate string, the app id, a long
 * timestamp and a list of permission strings, each read and written through a plain getter and
 * setter.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthBean implements Serializable {
    private static final long serialVersionUID = 6321099514219022763L;

    private String certificate;

    private String appId;

    private long timestamp;

    /**
     * Starts as an empty list, so getPermissionList returns a non-null list until
     * setPermissionList replaces it, possibly with null.
     */
    private List<String> permissionList = new ArrayList<String>();

    public String getAppId() {
        return appId;
    }

    public String getCertificate() {
        return certificate;
    }

    public List<String> getPermissionList() {
        return permissionList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setPermissionList(List<String> permissionList) {
        this.permissionList = permissionList;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

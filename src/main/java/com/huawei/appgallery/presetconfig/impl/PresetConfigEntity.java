/*
 * Plain mutable holder for one app's preset values, filled by PresetConfigBuilder or by the
 * holder's built-in defaults and read back through PresetConfigProvider. It carries no game box
 * package name, which the holder keeps once for all apps.
 */
package com.huawei.appgallery.presetconfig.impl;

public class PresetConfigEntity {
    private String packageName;
    private String appId;
    private String cno;
    /**
     * Stays 0 when never set.
     */
    private int serviceType;
    private String httpZipCode;

    public String getAppId() {
        return appId;
    }

    public String getCno() {
        return cno;
    }

    public String getHttpZipCode() {
        return httpZipCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public void setHttpZipCode(String httpZipCode) {
        this.httpZipCode = httpZipCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }
}

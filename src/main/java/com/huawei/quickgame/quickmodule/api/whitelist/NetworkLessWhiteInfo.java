/*
 * Holds a package name and an app id, both null until their setters run. toString quotes
 * packageName but prints appId without quotes, and shows null fields as "null".
 */
package com.huawei.quickgame.quickmodule.api.whitelist;

/**
 * 网络白名单信息
 */
public class NetworkLessWhiteInfo {
    private String packageName;
    private String appId;

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("NetworkLessWhiteInfo{");
        sb.append("packageName='").append(packageName).append('\'');
        sb.append(", appId=").append(appId);
        sb.append('}');
        return sb.toString();
    }
}

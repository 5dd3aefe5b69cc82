package com.huawei.fastapp;

/**
 * One awareness barrier record (AppInfoStore, AwarenessOperatorImpl's barrier table): the app id, the barrier's
 * key, the package that registered it and the notification to show when it fires. The barrier key is also read
 * and written as the barrier id, and the package name as the host package name (AddBarrierSuccessListener and
 * AwarenessModule use those names for the same record).
 */
public class BarrierInfo {
    private String appId;

    private String barrierKey;

    private String pkgName;

    private String notification;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBarrierKey() {
        return barrierKey;
    }

    public void setBarrierKey(String barrierKey) {
        this.barrierKey = barrierKey;
    }

    public String getBarrierId() {
        return barrierKey;
    }

    public void setBarrierId(String barrierId) {
        this.barrierKey = barrierId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getHostPackageName() {
        return pkgName;
    }

    public void setHostPackageName(String hostPackageName) {
        this.pkgName = hostPackageName;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }
}

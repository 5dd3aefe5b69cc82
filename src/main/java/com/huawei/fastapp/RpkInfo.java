package com.huawei.fastapp;

/**
 * An app's use, as the history keeps it: package, app name, the time of use and whether the app was deleted
 * (AppHistoryManager fills one when an app is removed; RpkUsageRecord makes its row from it).
 */
public class RpkInfo {
    private String packageName;

    private String rpkName;

    private long time;

    private boolean deleted;

    private String signature;

    public RpkInfo() {
    }

    /**
     * The rpk as a message channel names it to the native app (MessageChannelModule, MessageChannelClient).
     */
    public RpkInfo(String packageName, String signature) {
        this.packageName = packageName;
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRpkName() {
        return rpkName;
    }

    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}

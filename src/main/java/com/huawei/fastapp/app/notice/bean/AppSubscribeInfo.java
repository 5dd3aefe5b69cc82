/*
 * Holds one app's subscription entry: a package name and a boxed enable flag, which stays null
 * when no value was set.
 */
package com.huawei.fastapp.app.notice.bean;

/**
 * App列表订阅返回
 */
public class AppSubscribeInfo {
    private String packageName;

    private Boolean enable;

    public String getPackageName() {
        return packageName;
    }

    public Boolean isEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

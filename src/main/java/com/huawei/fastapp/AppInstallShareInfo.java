/*
 * Mutable holder that pairs an installed app item with share information and an integer type. All
 * three are public fields with plain getters and setters, and no method checks or links the
 * values.
 */
package com.huawei.fastapp;

public class AppInstallShareInfo {
    public InstalledAppItem installedAppItem;

    public ShareInfoBean shareInfo;

    public int type;

    public AppInstallShareInfo() {
    }

    public InstalledAppItem getInstalledAppItem() {
        return installedAppItem;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public int getType() {
        return type;
    }

    public void setInstalledAppItem(InstalledAppItem installedAppItem) {
        this.installedAppItem = installedAppItem;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

}

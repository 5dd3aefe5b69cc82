/*
 * List item holding a quick app's name and icon URL; the constructor sets the inherited itemType
 * to 0.
 */
package com.huawei.fastapp;

public class RpkIconInfo extends ItemNode {
    public String rpkName;

    public String iconUrl;

    public RpkIconInfo(String rpkName, String iconUrl) {
        this.rpkName = rpkName;
        this.iconUrl = iconUrl;
        itemType = 0;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getRpkName() {
        return rpkName;
    }
}

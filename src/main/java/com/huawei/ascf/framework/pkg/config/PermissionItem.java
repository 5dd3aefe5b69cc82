package com.huawei.ascf.framework.pkg.config;

/**
 * One permission that the package's manifest declares, with the description shown to the user ("desc").
 */
public class PermissionItem {
    public String desc;

    public PermissionItem() {
    }

    public PermissionItem(String desc) {
        this.desc = desc;
    }
}

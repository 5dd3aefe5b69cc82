/*
 * Holds one entry of the allowlist response: a package name and the permission names granted to
 * it. WebPermissionServiceImpl.parseResponse merges these entries into one array.
 */
package com.huawei.ascf.framework.control.permission.bean;

import com.huawei.ascf.common.proguard.KeepNotProguard;

@KeepNotProguard
public class WebPermissionItem {
    public String getPackageName() {
        return packageName;
    }

    public String[] getPermission() {
        return permission;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPermission(String[] permission) {
        this.permission = permission;
    }

    private String packageName;
    private String[] permission;
}

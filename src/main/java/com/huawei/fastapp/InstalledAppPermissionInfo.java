package com.huawei.fastapp;

/**
 * One dynamic permission of an installed hosted app as stored by the permission database: its name, the
 * app's package and the grant state (1 allowed, 2 denied, 0 never asked).
 */
public class InstalledAppPermissionInfo {
    private String permissionName;
    private String packageName;
    private int grantResult;

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getName() {
        return permissionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setGrantResult(int grantResult) {
        this.grantResult = grantResult;
    }

    public int getStatus() {
        return grantResult;
    }

    public int getLevel() {
        return grantResult;
    }

    public void setLevel(int level) {
        this.grantResult = level;
    }
}

package com.huawei.appgallery.agreement.api.bean;

/**
 * Permission name and description class
 *
 */
public class PermissionAndDescription {

    /**
     * Permission Name
     */
    private String permissionName;

    /**
     * Permission Description
     */
    private String permissionDescription;

    /**
     * Construction method
     *
     * @param permissionName permissionName
     * @param permissionDescription permissionDescription
     */
    public PermissionAndDescription(String permissionName, String permissionDescription) {
        // No setters exist, so both values are fixed once constructed. Either may be null if the
        // caller passes null.
        this.permissionName = permissionName;
        this.permissionDescription = permissionDescription;
    }

    public String getPermissionDescription() {
        return this.permissionDescription;
    }

    public String getPermissionName() {
        return this.permissionName;
    }
}

package com.huawei.fastapp;

import java.io.Serializable;

/**
 * RPK information
 */
public class RpkInfo2 implements Serializable {
    /**
     * Application name
     */
    public String rpkName;
    /**
     * Package name
     */
    public String rpkPkgName;
    /**
     * icon URL
     */
    public String rpkIcon;
    /**
     * Cache path
     */
    public String rpkCachePath;
    /**
     * shareType
     */
    public int shareType = 11;

    /**
     * Fixed at 1 so data written by an older shape of this class still reads. A field missing from
     * such data reads as its zero value, not its initializer, so shareType becomes 0, not 11.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Obtain the application package name.
     *
     * @return package name
     */
    public String getRpkPkgName() {
        return rpkPkgName;
    }

    /**
     * Set the application package name.
     *
     * @param rpkPkgName the package name of application
     */
    public void setRpkPkgName(String rpkPkgName) {
        this.rpkPkgName = rpkPkgName;
    }

    /**
     * Obtain the application icon access address.
     *
     * @return the icon address of application
     */
    @Deprecated
    public String getRpkIcon() {
        return rpkIcon;
    }

    /**
     * Set the application icon access address.
     *
     * @param rpkIcon icon access address.
     */
    @Deprecated
    public void setRpkIcon(String rpkIcon) {
        this.rpkIcon = rpkIcon;
    }

    /**
     * Obtain the application name.
     *
     * @return the name of application
     */
    @Deprecated
    public String getRpkName() {
        return rpkName;
    }

    /**
     * Set the application name.
     *
     * @param rpkName the name of application.
     */
    @Deprecated
    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    /**
     * Obtain the cache path of the application installation package or the cache path of the shortcut.
     *
     * @return cache path.
     */
    @Deprecated
    public String getRpkCachePath() {
        return rpkCachePath;
    }

    /**
     * Set the cache path of the application installation package or the cache path of the shortcut.
     *
     * @param rpkCachePath cache path.
     */
    @Deprecated
    public void setRpkCachePath(String rpkCachePath) {
        this.rpkCachePath = rpkCachePath;
    }

    /**
     * Set share type.
     *
     * @param shareType share type
     */
    public void setShareType(int shareType) {
        // Any int is accepted, with no range check.
        this.shareType = shareType;
    }

    /**
     * Obtain share type.
     *
     * @return share type.
     */
    public int getShareType() {
        return shareType;
    }
}

/*
 * Holds the request parameters for a share action as a plain serializable bean of four strings,
 * each read and written through its own getter and setter; only the package-name pair is not
 * marked deprecated.
 */
package com.huawei.fastapp.app.share.bean;

import java.io.Serializable;

/**
 * ShareRequestBean 分享时请求参数
 *
 */
public class ShareRequestBean implements Serializable {

    /**
     * A fixed version number keeps serialized instances readable as long as the field set stays
     * the same.
     */
    private static final long serialVersionUID = 1L;

    private String rpkName;

    private String rpkPkgName;

    private String rpkIcon;

    private String rpkCachePath;

    /**
     * All fields start as null until their setters are called.
     */
    public ShareRequestBean() {
    }

    @Deprecated
    public String getRpkName() {
        return rpkName;
    }

    @Deprecated
    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    public String getRpkPkgName() {
        return rpkPkgName;
    }

    public void setRpkPkgName(String rpkPkgName) {
        this.rpkPkgName = rpkPkgName;
    }

    @Deprecated
    public String getRpkIcon() {
        return rpkIcon;
    }

    @Deprecated
    public void setRpkIcon(String rpkIcon) {
        this.rpkIcon = rpkIcon;
    }

    @Deprecated
    public String getRpkCachePath() {
        return rpkCachePath;
    }

    @Deprecated
    public void setRpkCachePath(String rpkCachePath) {
        this.rpkCachePath = rpkCachePath;
    }

}

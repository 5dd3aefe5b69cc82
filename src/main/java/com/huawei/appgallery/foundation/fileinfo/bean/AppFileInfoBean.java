/*
 * Holds two strings, a package name and a file SHA-256 value, as a plain mutable bean with no
 * checks; both start null until their setters are called.
 */
package com.huawei.appgallery.foundation.fileinfo.bean;

/**
 * AppFileInfoBean Class
 */
public class AppFileInfoBean {

    private String fileSha256;
    private String packageName;

    public String getFileSha256() {
        return fileSha256;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setFileSha256(String fileSha256) {
        this.fileSha256 = fileSha256;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

package com.huawei.fastapp;

import java.io.Serializable;

/**
 * What the share dialog is asked to share: the package, and the share type, which is the
 * ShareBISrc index of the place the share was started from (2 menu, 5 history, 11 none ...).
 */
public class ShareBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String packageName;

    private int shareType;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}

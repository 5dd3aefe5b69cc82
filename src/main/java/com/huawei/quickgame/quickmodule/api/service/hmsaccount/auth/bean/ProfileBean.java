/*
 * Serializable value object for a user profile: open id, union id, display name, head picture URL
 * and mobile number, each a nullable String reached only through its getter and setter. It holds
 * the same five values that ProfileResponseBean parses, but nothing in this code links the two
 * types.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean;

import java.io.Serializable;

public class ProfileBean implements Serializable {
    /**
     * Uses the same serialVersionUID value as AuthBean.
     */
    private static final long serialVersionUID = 6321099514219022763L;

    private String openId;

    private String unionId;

    private String displayName;

    private String headPictureURL;

    private String mobileNumber;

    public String getDisplayName() {
        return displayName;
    }

    public String getHeadPictureURL() {
        return headPictureURL;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHeadPictureURL(String headPictureURL) {
        this.headPictureURL = headPictureURL;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}

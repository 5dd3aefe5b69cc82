/*
 * Holds one user signature record: agreement type, signed version, sign time, whether the user
 * agreed, latest version, and whether the user must sign. Each is a private field with a plain
 * getter and setter.
 */
package com.huawei.appgallery.agreement.api.bean;

public class UserSignature {

    /**
     * 协议类型
     */
    private int agrType_;

    /**
     * 版本
     */
    private long version_;

    /**
     * 签署时间
     */
    private long signTime_;

    /**
     * 是否同意
     */
    private boolean isAgree_;

    /**
     * 最新的版本
     */
    private long latestVersion_;

    /**
     * 是否需要让用户签署
     */
    private boolean needSign_;

    public int getAgrType_() {
        return agrType_;
    }

    public void setAgrType_(int agrType_) {
        this.agrType_ = agrType_;
    }

    public long getVersion_() {
        return version_;
    }

    public void setVersion_(long version_) {
        this.version_ = version_;
    }

    public long getSignTime_() {
        return signTime_;
    }

    public void setSignTime_(long signTime_) {
        this.signTime_ = signTime_;
    }

    public boolean isAgree_() {
        return isAgree_;
    }

    /**
     * Setter for isAgree_; its name drops the is prefix that the getter isAgree_ keeps.
     */
    public void setAgree_(boolean agree_) {
        isAgree_ = agree_;
    }

    /**
     * Read with getVersion_, so a caller can compare the signed version with the newest one.
     */
    public long getLatestVersion_() {
        return latestVersion_;
    }

    public void setLatestVersion_(long latestVersion_) {
        this.latestVersion_ = latestVersion_;
    }

    public boolean isNeedSign_() {
        return needSign_;
    }

    public void setNeedSign_(boolean needSign_) {
        this.needSign_ = needSign_;
    }
}

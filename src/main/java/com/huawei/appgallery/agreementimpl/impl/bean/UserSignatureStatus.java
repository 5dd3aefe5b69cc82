/*
 * Holds the server's report on one agreement item: whether the user agreed and when, the signed
 * and latest versions, language, country, agreement type, branch id, and whether a new signature
 * is needed. It is a plain JSON bean read through its getters, with no logic of its own.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * sign agreement info
 */
public class UserSignatureStatus extends JsonBean {

    /**
     * Left at 0 if never set.
     */
    public long signTime_;

    public boolean isAgree_;

    public long latestVersion_;

    public String language_;

    public int agrType_;

    /**
     * Version the signature applies to. It is kept apart from latestVersion_, so one entry carries
     * both the signed and the newest version.
     */
    public long version_;

    public String country_;

    /**
     * Defaults to false, so an entry that never gets this flag reads as needing no new signature.
     */
    public boolean needSign_;

    public int branchId_;


    public int getAgrType_() {

        return agrType_;
    }

    public int getBranchId_() {

        return branchId_;
    }

    public String getCountry_() {

        return country_;
    }

    public String getLanguage_() {

        return language_;
    }

    public long getLatestVersion_() {

        return latestVersion_;
    }

    public long getSignTime_() {

        return signTime_;
    }

    public long getVersion_() {

        return version_;
    }

    public boolean isAgree_() {

        return isAgree_;
    }

    public boolean isNeedSign_() {

        return needSign_;
    }

    public void setAgrType_(int agrType_) {

        this.agrType_ = agrType_;
    }

    public void setAgree_(boolean isAgree_) {

        this.isAgree_ = isAgree_;
    }

    public void setBranchId_(int branchId_) {

        this.branchId_ = branchId_;
    }

    public void setCountry_(String country_) {

        this.country_ = country_;
    }

    public void setLanguage_(String language_) {

        this.language_ = language_;
    }

    public void setLatestVersion_(long latestVersion_) {

        this.latestVersion_ = latestVersion_;
    }

    public void setNeedSign_(boolean needSign_) {

        this.needSign_ = needSign_;
    }

    public void setSignTime_(long signTime_) {

        this.signTime_ = signTime_;
    }

    public void setVersion_(long version_) {

        this.version_ = version_;
    }
}

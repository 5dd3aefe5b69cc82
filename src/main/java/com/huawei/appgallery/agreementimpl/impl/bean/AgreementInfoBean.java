/*
 * Describes one agreement or privacy item to be queried: its sign type, agreement type, branch id,
 * country and an optional list of grey keywords, carried as JSON through JsonBean. It has no logic
 * of its own; every field is public and also reachable through plain getters and setters.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.util.List;

/**
 * agreement info
 */
public class AgreementInfoBean extends JsonBean {

    /**
     * Possible values of signType. A bean whose sign type is never set reads as SIGN_TYPE_UNKNOWN
     * (0).
     */
    public static final int SIGN_TYPE_UNKNOWN = 0;
    public static final int SIGN_TYPE_AGREEMENT = 1;
    public static final int SIGN_TYPE_ASSOCIATE_AGREEMENT = 2;
    public static final int SIGN_TYPE_PRIVACY = 3;

    public int signType;
    public int agrType_;
    public int branchId_;
    public String country_;

    /**
     * The query request constructor never sets this list, so it stays null there.
     */
    public List<String> greyKeyWordList_;


    public int getAgrType_() {
        return agrType_;
    }

    public int getBranchId_() {
        return branchId_;
    }

    public String getCountry_() {
        return country_;
    }

    public List<String> getGreyKeyWordList_() {
        return greyKeyWordList_;
    }

    public void setAgrType_(int agrType_) {
        this.agrType_ = agrType_;
    }

    public void setBranchId_(int branchId_) {
        this.branchId_ = branchId_;
    }

    public void setCountry_(String country_) {
        this.country_ = country_;
    }

    public void setGreyKeyWordList_(List<String> greyKeyWordList_) {
        this.greyKeyWordList_ = greyKeyWordList_;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public int getSignType() {
        return signType;
    }
}

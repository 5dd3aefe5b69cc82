/*
 * One agreement decision to send when signing: the agree flag, country, language, optional grey
 * keywords, agreement type and branch id. The convenience constructors set only the flag, country
 * and language, plus keywords in the four-argument form. They leave agrType_ and branchId_ at 0
 * until their setters are called.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.util.List;

/**
 * SignAgreement request info
 */
public class SignAgrReqInfo extends JsonBean{

    public boolean isAgree_;

    /**
     * Starts as an empty string rather than null, but the constructors and setter can still store
     * null.
     */
    public String country_ = "";

    public String language_ = "";

    /**
     * Stays null unless the four-argument constructor or the setter supplies a list.
     */
    public List<String> greyKeyWordList_;

    public int agrType_;

    public int branchId_;

    /**
     * Leaves country_ and language_ empty, isAgree_ false and both integer fields 0.
     */
    public SignAgrReqInfo() {

    }

    public SignAgrReqInfo(String country, String language, boolean isAgree) {

        setAgree_(isAgree);
        setCountry_(country);
        setLanguage_(language);

    }
    public SignAgrReqInfo(String country, String language, boolean isAgree, List<String> greyKeyWordList) {

        setAgree_(isAgree);
        setCountry_(country);
        setLanguage_(language);
        setGreyKeyWordList_(greyKeyWordList);
    }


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

    public String getLanguage_() {

        return language_;
    }

    public boolean isAgree_() {

        return isAgree_;
    }

    public void setAgrType_(int agrType_) {

        this.agrType_ = agrType_;
    }

    public void setAgree_(boolean isAgree) {

        this.isAgree_ = isAgree;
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

    public void setLanguage_(String language_) {

        this.language_ = language_;
    }
}

/*
 * Holds one agreement check as plain mutable fields, with no checks or copying. Several fields are
 * reached under more than one accessor name, so callers written against different names all see
 * the same value. Only the two version-info fields start non-null; every other reference field
 * starts null and every number zero until set.
 */
package com.huawei.fastapp;

/**
 * What one agreement check carries from its start to its callback: the service country (the
 * country whose agreement applies, also read as the home country), the user's hash, the
 * agreement versions asked about and found, the user's choices on the dialog, and the result
 * code that the callbacks switch on.
 */
public class AccountInfo {
    /**
     * resultCode is the one value behind getResultCode, getResult and getRetCode, and
     * setResultCode is the only way to change it.
     */
    private int resultCode;

    private int checkResult;

    private int agreementStatus;

    private String message;

    private String appId;

    /**
     * serviceCountry backs three setter pairs, so the last call wins whichever name it used:
     * setHomeCountry("FR") followed by setCountry("DE") makes getServiceCountry return "DE".
     */
    private String serviceCountry;

    /**
     * openIdHash is written by setOpenIdHash, setUserHash and setAccountId and read by
     * getOpenIdHash and getUserId, so a value passed to setAccountId reads back from
     * getOpenIdHash.
     */
    private String openIdHash;

    private String language;

    private AgreementVersion privacyVersion;

    private AgreementVersion termsVersion;

    private AgreementInfo2 privacyInfo;

    private AgreementInfo2 termsInfo;

    /**
     * The primary and secondary version infos start as empty objects, so their getters return
     * something before any result arrives; passing null to a setter undoes that.
     */
    private AgreementInfo2 primaryVersionInfo = new AgreementInfo2();

    private AgreementInfo2 secondaryVersionInfo = new AgreementInfo2();

    private boolean agreeProtocol;

    private int signScene;

    /**
     * signTime is read both through getSignTime and getTimestamp; whatever unit the caller of
     * setSignTime uses is the unit both return.
     */
    private long signTime;

    private String signature;

    private String addedServiceRecommend;

    private String personalizedAdvertisement;

    private String userExperienceSwitch;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResult() {
        return resultCode;
    }

    public int getRetCode() {
        return resultCode;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public void setAgreementStatus(int agreementStatus) {
        this.agreementStatus = agreementStatus;
    }


    public void setMessage(String message) {
        this.message = message;
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }


    public String getServiceCountry() {
        return serviceCountry;
    }

    public void setServiceCountry(String serviceCountry) {
        this.serviceCountry = serviceCountry;
    }

    public String getHomeCountry() {
        return serviceCountry;
    }

    public void setHomeCountry(String homeCountry) {
        this.serviceCountry = homeCountry;
    }

    public String getCountry() {
        return serviceCountry;
    }

    public void setCountry(String country) {
        this.serviceCountry = country;
    }

    public String getOpenIdHash() {
        return openIdHash;
    }

    public void setOpenIdHash(String openIdHash) {
        this.openIdHash = openIdHash;
    }

    public void setUserHash(String userHash) {
        this.openIdHash = userHash;
    }

    public void setAccountId(String accountId) {
        this.openIdHash = accountId;
    }

    /**
     * getUserId returns openIdHash; there is no separate user id field.
     */
    public String getUserId() {
        return openIdHash;
    }

    public void setLanguage(String language) {
        this.language = language;
    }


    public void setPrivacyVersion(AgreementVersion privacyVersion) {
        this.privacyVersion = privacyVersion;
    }


    public void setTermsVersion(AgreementVersion termsVersion) {
        this.termsVersion = termsVersion;
    }


    public AgreementInfo2 getPrivacyInfo() {
        return privacyInfo;
    }

    public void setPrivacyInfo(AgreementInfo2 privacyInfo) {
        this.privacyInfo = privacyInfo;
    }

    public AgreementInfo2 getTermsInfo() {
        return termsInfo;
    }

    /**
     * setTermInfo pairs with getTermsInfo despite the different spelling; both work on termsInfo.
     */
    public void setTermInfo(AgreementInfo2 termsInfo) {
        this.termsInfo = termsInfo;
    }

    public AgreementInfo2 getPrimaryVersionInfo() {
        return primaryVersionInfo;
    }

    public void setPrimaryVersionInfo(AgreementInfo2 primaryVersionInfo) {
        this.primaryVersionInfo = primaryVersionInfo;
    }

    public AgreementInfo2 getSecondaryVersionInfo() {
        return secondaryVersionInfo;
    }

    public void setSecondaryVersionInfo(AgreementInfo2 secondaryVersionInfo) {
        this.secondaryVersionInfo = secondaryVersionInfo;
    }

    public void setAgreeProtocol(boolean agreeProtocol) {
        this.agreeProtocol = agreeProtocol;
    }


    public void setSignScene(int signScene) {
        this.signScene = signScene;
    }


    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public long getTimestamp() {
        return signTime;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAddedServiceRecommend(String addedServiceRecommend) {
        this.addedServiceRecommend = addedServiceRecommend;
    }


    public void setPersonalizedAdvertisement(String personalizedAdvertisement) {
        this.personalizedAdvertisement = personalizedAdvertisement;
    }


    public void setUserExperienceSwitch(String userExperienceSwitch) {
        this.userExperienceSwitch = userExperienceSwitch;
    }

}

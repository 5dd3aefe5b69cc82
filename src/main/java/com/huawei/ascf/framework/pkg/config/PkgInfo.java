/*
 * Describes one service package as a plain bean: package name and app IDs, version name and codes,
 * descriptive text and images, download URLs with their SHA-256 and size values, and a list of
 * subpackages. Each accessor just reads or writes one field with no check, conversion or default,
 * so unset strings, lists and the Long and Number fields stay null while int and boolean fields
 * stay 0 or false. Two flags, isLocalInfo and isMock, are held alongside the package data;
 * isLocalInfo is transient and so is skipped by Java serialization.
 */
package com.huawei.ascf.framework.pkg.config;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.List;

/**
 * 应用服务包描述
 */
@KeepNotProguard
public class PkgInfo {

    /**
     * Public constant that nothing in this class reads; userAgreementUrl is stored as given and
     * never compared with it.
     */
    public static final String DEFAULT_USER_AGREEMENT_URL = "default_user_agreement_url";

    private String allianceAppId;

    private String appId;

    private String appIdentifier;

    private String appIntro;

    private String appName;

    private String appRecordalInfo;

    private String apptype;

    /**
     * setAscfAppId writes this field, not appId, despite its parameter being named appId.
     */
    private String ascfAppId;

    /**
     * Held as a String, not a number, so it is passed on here without any parsing or range check.
     */
    private String compressFileSize;

    private String compressPackageUrl;

    /**
     * Separate from sha256 and rpkMainSha256; each of the three is set on its own and none is
     * derived from another.
     */
    private String compressSha256;

    /**
     * Kept apart from versionCode; nothing here keeps the two in step, and both read 0 until set.
     */
    private int currentVersionCode;

    /**
     * An int, so an unset value reads 0 and cannot be told apart from an explicit 0; the same
     * holds for releaseMethod, reviewStatus, rpkType and status.
     */
    private int detailType;

    private String developer;

    private String downloadUrl;

    private String exemptionType;

    private String fingerprint;

    private String icon;

    private KindInfo kindInfo;

    private String metaData;

    private String minPlatformVersion;

    private String oneSentence;

    private String pkgName;

    private String privacyUrl;

    private String profilePageUrl;

    private String protocolVersion;

    private int releaseMethod;

    private int reviewStatus;

    private String rpkMainObjectId;

    private String rpkMainSha256;

    private int rpkType;

    private String sanpShot;

    private String screenDirection;

    /**
     * The list reference is stored and returned as is, so changes made through it show up in this
     * object.
     */
    private List<String> screenShots;

    private String sha256;

    private String showDetailUrl;

    /**
     * Boxed Long, so getSize can return null; callers that unbox it must check for null first.
     */
    private Long size;

    private int status;

    /**
     * Stored by reference like screenShots, and null until setSubpackageInfoList is called.
     */
    private List<SubpackageInfo> subpackageInfoList;

    private String tagName;

    /**
     * Any Number subtype is accepted; the getter returns null when unset, with no default.
     */
    private Number updateStrategy;

    private String userAgreementUrl;

    private String versionId;

    private String versionName;

    private int versionCode;

    /**
     * transient keeps it out of Java serialization, so a deserialized copy reads false whatever
     * was set before.
     */
    private transient boolean isLocalInfo = false;

    /**
     * Not transient, so unlike isLocalInfo it is serialized with the other fields.
     */
    private boolean isMock = false;

    public String getAllianceAppId() {
        return allianceAppId;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public String getAppIntro() {
        return appIntro;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppRecordalInfo() {
        return appRecordalInfo;
    }

    public String getApptype() {
        return apptype;
    }

    public String getAscfAppId() {
        return ascfAppId;
    }

    public String getCompressFileSize() {
        return compressFileSize;
    }

    public String getCompressPackageUrl() {
        return compressPackageUrl;
    }

    public String getCompressSha256() {
        return compressSha256;
    }

    public int getCurrentVersionCode() {
        return currentVersionCode;
    }

    public int getDetailType() {
        return detailType;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getExemptionType() {
        return exemptionType;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getIcon() {
        return icon;
    }

    public KindInfo getKindInfo() {
        return kindInfo;
    }

    public String getMetaData() {
        return metaData;
    }

    public String getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public String getOneSentence() {
        return oneSentence;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getProfilePageUrl() {
        return profilePageUrl;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public int getReleaseMethod() {
        return releaseMethod;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public String getRpkMainObjectId() {
        return rpkMainObjectId;
    }

    public String getRpkMainSha256() {
        return rpkMainSha256;
    }

    public int getRpkType() {
        return rpkType;
    }

    public String getSanpShot() {
        return sanpShot;
    }

    public String getScreenDirection() {
        return screenDirection;
    }

    public List<String> getScreenShots() {
        return screenShots;
    }

    public String getSha256() {
        return sha256;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public Long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 获取分包信息
     *
     * @return 分包信息，可为空
     */
    public List<SubpackageInfo> getSubpackageInfoList() {
        // Returns the stored list itself, or null if setSubpackageInfoList was never called.
        return subpackageInfoList;
    }

    public String getTagName() {
        return tagName;
    }

    public Number getUpdateStrategy() {
        return updateStrategy;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Reports only the in-memory flag set by setLocalInfo.
     */
    public boolean isLocalInfo() {
        return isLocalInfo;
    }

    public boolean isMock() {
        return isMock;
    }

    public void setAllianceAppId(String allianceAppId) {
        this.allianceAppId = allianceAppId;
    }

    public void setAppIdentifier(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

    public void setAppIntro(String appIntro) {
        this.appIntro = appIntro;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppRecordalInfo(String appRecordalInfo) {
        this.appRecordalInfo = appRecordalInfo;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    /**
     * Writes ascfAppId; the appId field is left untouched.
     */
    public void setAscfAppId(String appId) {
        this.ascfAppId = appId;
    }

    public void setCompressFileSize(String compressFileSize) {
        this.compressFileSize = compressFileSize;
    }

    public void setCompressPackageUrl(String compressPackageUrl) {
        this.compressPackageUrl = compressPackageUrl;
    }

    public void setCompressSha256(String compressSha256) {
        this.compressSha256 = compressSha256;
    }

    public void setCurrentVersionCode(int currentVersionCode) {
        this.currentVersionCode = currentVersionCode;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setExemptionType(String exemptionType) {
        this.exemptionType = exemptionType;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKindInfo(KindInfo kindInfo) {
        this.kindInfo = kindInfo;
    }

    /**
     * Sets the transient flag on this object only; it does not travel with a serialized copy.
     */
    public void setLocalInfo(boolean localInfo) {
        isLocalInfo = localInfo;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public void setMinPlatformVersion(String minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public void setMock(boolean mock) {
        isMock = mock;
    }

    public void setOneSentence(String oneSentence) {
        this.oneSentence = oneSentence;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setProfilePageUrl(String profilePageUrl) {
        this.profilePageUrl = profilePageUrl;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setReleaseMethod(int releaseMethod) {
        this.releaseMethod = releaseMethod;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public void setRpkMainObjectId(String rpkMainObjectId) {
        this.rpkMainObjectId = rpkMainObjectId;
    }

    public void setRpkMainSha256(String rpkMainSha256) {
        this.rpkMainSha256 = rpkMainSha256;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public void setSanpShot(String sanpShot) {
        this.sanpShot = sanpShot;
    }

    public void setScreenDirection(String screenDirection) {
        this.screenDirection = screenDirection;
    }

    /**
     * Keeps the caller's list, not a copy, so later edits by the caller are visible here.
     */
    public void setScreenShots(List<String> screenShots) {
        this.screenShots = screenShots;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    /**
     * Accepts null, which getSize then returns as is.
     */
    public void setSize(Long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubpackageInfoList(List<SubpackageInfo> subpackageInfoList) {
        this.subpackageInfoList = subpackageInfoList;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Stores the given Number unchanged; null clears it.
     */
    public void setUpdateStrategy(Number updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}

/*
 * Holds the descriptive data of one atomic service package as plain mutable fields, with a getter
 * and setter pair for each and no validation or logic of its own. Users fill instances field by
 * field. The storage code sets icon, app name and package name for the loader path, and the
 * collect code sets package name, app id, app name and icon. Setters store the passed references
 * and getters return them, so lists and maps are shared with the caller rather than copied.
 */
package com.huawei.fastapp.ascf;

import com.huawei.ascf.framework.pkg.config.SubpackageInfo;

import java.util.List;
import java.util.Map;

public class AtomicServicePackageInfo {
    /**
     * The only field with an explicit initializer; new instances start as not mock.
     */
    private boolean isMock = false;
    private String appId;
    private String ascfAppId;
    private String allianceAppId;
    private String pkgName;
    private String protocolVersion;
    /**
     * A boxed Long, so it is null until set, unlike the int fields, which default to 0; unboxing
     * an unset size throws NullPointerException.
     */
    private Long size;
    /**
     * status, rpkType, versionCode, detailType, releaseMethod and reviewStatus are ints and read
     * as 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int status;
    private int rpkType;
    private int versionCode;
    private String versionName;
    private String versionId;
    private String appName;
    private String appIntro;
    private int detailType;
    private String icon;
    private String downloadUrl;
    /**
     * Map and list fields start as null, not empty, so readers must check for null before
     * iterating.
     */
    private Map<String, String> downloadUrlMap;
    private String sanpShot;
    private String developer;
    private String apptype;
    private String tagName;
    private String screenDirection;
    private List<String> screenShots;
    private String showDetailUrl;
    private String metaData;
    private int releaseMethod;
    private String rpkMainSha256;
    private String rpkMainObjectId;
    private String sha256;
    private int reviewStatus;
    private String userAgreementUrl;
    private String oneSentence;
    private String appRecordalInfo;
    private String privacyUrl;
    private String exemptionType;
    /**
     * Stored and returned as given; this class never reads its contents.
     */
    private KindInfo kindInfo;
    /**
     * Held under an m-prefixed name but reached through setSubpackageInfoList and
     * getSubpackageInfoList; it is null until set.
     */
    private List<SubpackageInfo> mSubpackageInfoList;

    /**
     * A public constant string; nothing in this class assigns it to userAgreementUrl, so any use
     * as a default happens in callers.
     */
    public static final String DEFAULT_USER_AGREEMENT_URL = "default_user_agreement_url";

    /**
     * Leaves every field at its Java default, apart from isMock, which its initializer sets to
     * false.
     */
    public AtomicServicePackageInfo() {
    }

    /**
     * The collect path fills this from PkgInfo.getAscfAppId(), leaving ascfAppId null on those
     * objects.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAscfAppId() {
        return ascfAppId;
    }

    public void setAscfAppId(String ascfAppId) {
        this.ascfAppId = ascfAppId;
    }

    public String getAllianceAppId() {
        return allianceAppId;
    }

    public void setAllianceAppId(String allianceAppId) {
        this.allianceAppId = allianceAppId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * May return null when no size was set.
     */
    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRpkType() {
        return rpkType;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIntro() {
        return appIntro;
    }

    public void setAppIntro(String appIntro) {
        this.appIntro = appIntro;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Returns the stored map itself; changes made through it show up in this instance.
     */
    public Map<String, String> getDownloadUrlMap() {
        return downloadUrlMap;
    }

    /**
     * Keeps the caller's map, not a copy, so later changes by the caller are visible here.
     */
    public void setDownloadUrlMap(Map<String, String> downloadUrlMap) {
        this.downloadUrlMap = downloadUrlMap;
    }

    public String getSanpShot() {
        return sanpShot;
    }

    public void setSanpShot(String sanpShot) {
        this.sanpShot = sanpShot;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getApptype() {
        return apptype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getScreenDirection() {
        return screenDirection;
    }

    public void setScreenDirection(String screenDirection) {
        this.screenDirection = screenDirection;
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<String> getScreenShots() {
        return screenShots;
    }

    /**
     * Stores the caller's list without copying it.
     */
    public void setScreenShots(List<String> screenShots) {
        this.screenShots = screenShots;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public int getReleaseMethod() {
        return releaseMethod;
    }

    public void setReleaseMethod(int releaseMethod) {
        this.releaseMethod = releaseMethod;
    }

    public String getRpkMainSha256() {
        return rpkMainSha256;
    }

    public void setRpkMainSha256(String rpkMainSha256) {
        this.rpkMainSha256 = rpkMainSha256;
    }

    public String getRpkMainObjectId() {
        return rpkMainObjectId;
    }

    public void setRpkMainObjectId(String rpkMainObjectId) {
        this.rpkMainObjectId = rpkMainObjectId;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public boolean isMock() {
        return isMock;
    }

    /**
     * Sets the flag read by isMock(); the field keeps its false default until this is called.
     */
    public void setMock(boolean mock) {
        isMock = mock;
    }

    public String getAppRecordalInfo() {
        return appRecordalInfo;
    }

    public void setOneSentence(String oneSentence) {
        this.oneSentence = oneSentence;
    }

    public String getOneSentence() {
        return oneSentence;
    }

    public void setAppRecordalInfo(String appRecordalInfo) {
        this.appRecordalInfo = appRecordalInfo;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getExemptionType() {
        return exemptionType;
    }

    public void setExemptionType(String exemptionType) {
        this.exemptionType = exemptionType;
    }

    public KindInfo getKindInfo() {
        return kindInfo;
    }

    public void setKindInfo(KindInfo kindInfo) {
        this.kindInfo = kindInfo;
    }

    /**
     * Stores the caller's list as is; a later call replaces the reference rather than merging
     * lists.
     */
    public void setSubpackageInfoList(List<SubpackageInfo> subpackageInfoList) {
        mSubpackageInfoList = subpackageInfoList;
    }

    public List<SubpackageInfo> getSubpackageInfoList() {
        return mSubpackageInfoList;
    }
}

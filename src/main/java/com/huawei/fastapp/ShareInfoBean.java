/*
 * Holds the result of a share-info query: app identity, version and hash, display text and images,
 * store categories, display data for apps that aren't adapted, subpackages, and fields for shares
 * from outside the store, mostly through plain getters and setters. A state field takes one of the
 * three STATE_ constants and is read through the isState checks. The constructor starts with an
 * empty subpackage list and isGame at -1. toString prints only some of the fields.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.distribute.bean.SubpackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询分享信息返回对象
 */
public class ShareInfoBean {
    /**
     * setState does not enforce any order of states; for any other value all three isState checks
     * return false.
     */
    public static final int STATE_INITIAL = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_FINISHED = 2;
    public String appId;
    public String pkgName;
    public String versionCode;
    public String versionName;
    public String appName;
    public String sha256;
    /**
     * 分享的ensize
     */
    public String ensize;
    public String icon;
    public String url;
    /**
     * Stored by reference as given and null until set; unlike subpackages it gets no default list.
     */
    public List<String> screenShots;
    public String oneSentence;
    public int rpkType;
    public String appIntro;
    public String developer;
    public String tagName;
    /**
     * The app's filing (recordal) information, as the store's app info gives it ("appRecordalInfo").
     */
    public String recordalInfo;
    /**
     * 非互联应用类型
     */
    public int nonAdaptType;
    public String nonAdaptIcon;
    public String nonAdaptDesc;
    public int detailType;
    public String showDetailUrl;
    public int exemptionType;
    /**
     * Starts as an empty ArrayList and has no getter or setter here, so it is read and filled
     * through the public field.
     */
    public List<SubpackageInfo> subpackages;
    /**
     * Holds -1 from the constructor until setGame stores another value.
     */
    public int isGame;
    /**
     * 联盟appid
     */
    public String leagueAppId;
    /**
     * setShareResult stores the caller's map by reference without copying it.
     */
    public Map<String, Object> shareResult;

    public String getTagName() {
        return tagName;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getDetailType() {
        return detailType;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    /**
     * Reads the same field as getNonAdaptType; both accessor pairs read and write nonAdaptType.
     */
    public int getNonAdaptTypeValue() {
        return nonAdaptType;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public boolean isStateFinished() {
        return state == STATE_FINISHED;
    }

    /**
     * The field initializer runs before the constructor body, so a new bean reports
     * isStateInitial() as true.
     */
    public int state = STATE_INITIAL;

    public boolean isStateActive() {
        return state == STATE_ACTIVE;
    }

    public boolean isStateInitial() {
        return state == STATE_INITIAL;
    }

    public static int getStateFinished() {
        return STATE_FINISHED;
    }

    public static int getStateInitial() {
        return STATE_INITIAL;
    }

    public static int getStateActive() {
        return STATE_ACTIVE;
    }

    public ShareInfoBean() {
        subpackages = new ArrayList<>();
        isGame = -1;
    }

    public void setAppId(String str) {
        this.appId = str;
    }

    public void setAppIntro(String str) {
        this.appIntro = str;
    }

    public void setAppName(String str) {
        this.appName = str;
    }

    public void setDeveloper(String str) {
        this.developer = str;
    }

    public void setEnsize(String ensize) {
        this.ensize = ensize;
    }

    public void setIcon(String str) {
        this.icon = str;
    }

    public void setIcpInfo(String icpInfo) {
        this.icpInfo = icpInfo;
    }

    public void setGame(int isGame) {
        this.isGame = isGame;
    }

    public void setLeagueAppId(String str) {
        this.leagueAppId = str;
    }

    public void setNonAdaptDesc(String str) {
        this.nonAdaptDesc = str;
    }

    public void setNonAdaptIcon(String str) {
        this.nonAdaptIcon = str;
    }

    public void setNonAdaptType(int i) {
        this.nonAdaptType = i;
    }

    public void setOneSentence(String str) {
        this.oneSentence = str;
    }

    public void setPkgName(String str) {
        this.pkgName = str;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public String getAppIntro() {
        return appIntro;
    }

    public void setScreenShots(List<String> screenShots) {
        this.screenShots = screenShots;
    }

    public String getAppName() {
        return appName;
    }

    public void setSha256(String str) {
        this.sha256 = str;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setShareResult(Map<String, Object> shareResult) {
        this.shareResult = shareResult;
    }

    public String getEnsize() {
        return ensize;
    }

    public void setSplashAdSlotId(String splashAdSlotId) {
        this.splashAdSlotId = splashAdSlotId;
    }

    /**
     * Any int is accepted, including values that match none of the three constants.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getIcon() {
        return icon;
    }

    public void setTagIdL2(String tagIdL2) {
        this.tagIdL2 = tagIdL2;
    }

    public String getIcpInfo() {
        return icpInfo;
    }

    public void setTagIdL3(String tagIdL3) {
        this.tagIdL3 = tagIdL3;
    }

    public int getIsGame() {
        return isGame;
    }

    public void setTagName(String str) {
        this.tagName = str;
    }

    /**
     * recordalInfo has a setter but no getter, so it is read through the public field, and
     * toString leaves it out.
     */
    public void setRecordalInfo(String recordalInfo) {
        this.recordalInfo = recordalInfo;
    }

    public String getLeagueAppId() {
        return leagueAppId;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public String getNonAdaptDesc() {
        return nonAdaptDesc;
    }

    public void setVersionCode(String str) {
        this.versionCode = str;
    }

    public String getNonAdaptIcon() {
        return nonAdaptIcon;
    }

    public void setVersionName(String str) {
        this.versionName = str;
    }

    public int getNonAdaptType() {
        return nonAdaptType;
    }

    public void setDetailType(int i) {
        this.detailType = i;
    }

    public String getOneSentence() {
        return oneSentence;
    }

    public void setExemptionType(int i) {
        this.exemptionType = i;
    }

    /**
     * Writes the same field as setNonAdaptType.
     */
    public void setNonAdaptTypeValue(int i) {
        this.nonAdaptType = i;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setShowDetailUrl(String str) {
        this.showDetailUrl = str;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public int getRpkType() {
        return rpkType;
    }

    public List<String> getScreenShots() {
        return screenShots;
    }

    public String getSha256() {
        return sha256;
    }

    public Map<String, Object> getShareResult() {
        return shareResult;
    }



    @Override
    public String toString() {
        // Prints nonAdaptType, detailType, showDetailUrl and exemptionType under m-prefixed labels
        // and the whole under the ShareInfoResponseBean label. It leaves out subpackages,
        // leagueAppId, shareResult, splashAdSlotId, tagIdL2, tagIdL3, remark, pagePath and source.
        return "ShareInfoResponseBean{" + "state=" + state + ", appId='" + appId + '\'' + ", pkgName='" + pkgName + '\'' + ", versionCode='" + versionCode + '\'' + ", versionName='" + versionName + '\'' + ", appName='" + appName + '\'' + ", sha256='" + sha256 + '\'' + ", ensize='" + ensize + '\'' + ", icon='" + icon + '\'' + ", url='" + url + '\'' + ", screenShots=" + screenShots + ", oneSentence='" + oneSentence + '\'' + ", rpkType=" + rpkType + ", appIntro='" + appIntro + '\'' + ", developer='" + developer + '\'' + ", tagName='" + tagName + '\'' + ", mNonAdaptType=" + nonAdaptType + ", nonAdaptIcon='" + nonAdaptIcon + '\'' + ", nonAdaptDesc='" + nonAdaptDesc + '\'' + ", mDetailType=" + detailType + ", mShowDetailUrl='" + showDetailUrl + '\'' + ", mExemptionType=" + exemptionType + ", isGame=" + isGame + ", privacyUrl='" + privacyUrl + '\'' + ", icpInfo='" + icpInfo + '\'' + '}';
    }

    public String getSplashAdSlotId() {
        return splashAdSlotId;
    }

    public int getState() {
        return state;
    }

    public String getTagIdL2() {
        return tagIdL2;
    }

    public String getTagIdL3() {
        return tagIdL3;
    }

    public String splashAdSlotId;

    public String privacyUrl;
    public String icpInfo;
    public String tagIdL2; // 应用所属的二级分类ID
    public String tagIdL3; // 应用所属的三级分类ID

    /**
     * Share card text, page path and source of a share that does not come from the store (a PWA, or a menu-bar page).
     */
    public String remark;
    public String pagePath;
    public String source;

    /**
     * remark, pagePath and source have setters only, so they are read through the public fields.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

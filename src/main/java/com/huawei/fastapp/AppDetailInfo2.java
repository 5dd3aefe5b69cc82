/*
 * Carries the details of one app as public fields, each with a getter and a setter: names,
 * identifiers, icon, package, version code and name, a SHA-256 digest, url, size, a screenshot
 * list, a detector object, non-adapt fields and several int type codes. Two nested enums each pair
 * a constant with a fixed int code that getType returns. Nothing here validates or derives values;
 * every accessor reads or writes one field directly.
 */
package com.huawei.fastapp;

import java.util.List;

public class AppDetailInfo2 {
    public String appName;
    public String appId;
    public String icon;
    public String packageName;
    public String tagName;
    /**
     * The version code is kept as a String, so comparing two codes as strings ranks "10" below
     * "9"; numeric comparison needs parsing first.
     */
    public String versionCode;
    public String versionName;
    public String sha256;
    public String url;
    public String localExtra;
    public String oneSentence;
    /**
     * This is a primitive boolean although its accessors use Boolean, so it defaults to false.
     */
    public boolean favorite;
    public String enSize;
    public int detailType;
    public String showDetailUrl;
    public SafeDetector safeDetector;
    /**
     * Null until setScreenShots is called, and the setter keeps the given list reference, so later
     * changes to that list show through getScreenShots.
     */
    public List<String> screenShots;
    public int nonAdaptType;
    public String nonAdaptDesc;
    public String nonAdaptIcon;
    public int rpkType;
    public int exemptionType;
    public String leagueAppId;
    // Quick game flag, -1 until set
    public int isGame = -1;


    /**
     * Maps an open mode to an int code, with NORMAL as 0 and H5APP as 1. No field of this class
     * holds an OpenType, so callers convert through getType.
     */
    public enum OpenType {
        NORMAL(0),
        H5APP(1);
        public int type;

        OpenType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }


    /**
     * Same shape as OpenType: NORMAL is 0 and DIALOG is 1, read through getType.
     */
    public enum DialogType {
        NORMAL(0),
        DIALOG(1);
        public int type;

        DialogType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTagName() {
        return tagName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalExtra() {
        return localExtra;
    }

    public String getOneSentence() {
        return oneSentence;
    }



    /**
     * Boxes the primitive field, so it never returns null.
     */
    public Boolean getFavorite() {
        return favorite;
    }

    public String getEnSize() {
        return enSize;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocalExtra(String localExtra) {
        this.localExtra = localExtra;
    }

    public void setOneSentence(String oneSentence) {
        this.oneSentence = oneSentence;
    }

    public void setFavorite(Boolean favorite) {
        // Unboxes the argument into the primitive field, so passing null throws a
        // NullPointerException.
        this.favorite = favorite;
    }

    public void setEnSize(String enSize) {
        this.enSize = enSize;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public String getShowDetailUrl() {
        return showDetailUrl;
    }

    public void setShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
    }

    public SafeDetector getSafeDetector() {
        return safeDetector;
    }

    public void setSafeDetector(SafeDetector safeDetector) {
        this.safeDetector = safeDetector;
    }

    public List<String> getScreenShots() {
        return screenShots;
    }

    public void setScreenShots(List<String> screenShots) {
        this.screenShots = screenShots;
    }

    public int getNonAdaptType() {
        return nonAdaptType;
    }

    public void setNonAdaptType(int nonAdaptType) {
        this.nonAdaptType = nonAdaptType;
    }

    public String getNonAdaptDesc() {
        return nonAdaptDesc;
    }

    public void setNonAdaptDesc(String nonAdaptDesc) {
        this.nonAdaptDesc = nonAdaptDesc;
    }

    public String getNonAdaptIcon() {
        return nonAdaptIcon;
    }

    public void setNonAdaptIcon(String nonAdaptIcon) {
        this.nonAdaptIcon = nonAdaptIcon;
    }

    public int getRpkType() {
        return rpkType;
    }

    public void setRpkType(int rpkType) {
        this.rpkType = rpkType;
    }

    public int getExemptionType() {
        return exemptionType;
    }

    public void setExemptionType(int exemptionType) {
        this.exemptionType = exemptionType;
    }

    public String getLeagueAppId() {
        return leagueAppId;
    }

    public void setLeagueAppId(String leagueAppId) {
        this.leagueAppId = leagueAppId;
    }

    /**
     * Returns -1 when setIsGame has not been called.
     */
    public int getIsGame() {
        return isGame;
    }

    public void setIsGame(int isGame) {
        this.isGame = isGame;
    }
}

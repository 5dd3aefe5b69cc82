/*
 * Holds one app's detail record as plain data: every field is public and also has a plain getter
 * and setter, with no validation, conversion or copying in between, so a write through either path
 * is seen by both. Nothing ties the fields together, and unset fields keep Java defaults: null for
 * strings and lists, 0 for ints and false for booleans. Callers fill it field by field and read it
 * back the same way.
 */
package com.huawei.fastapp;

import java.util.List;

/**
 * app detailinfo
 */
public class AppDetailInfo3 {
    public String detailId;

    /**
     * Stored as an int code; it is 0 until set, so an unset value cannot be told apart from an
     * explicit 0.
     */
    public int ctype;

    public String icoUri;

    public String developer;

    public String packageName;

    /**
     * Kept as an int, unlike size and sizeDesc, which are free strings; nothing keeps the three
     * consistent with one another.
     */
    public int fullSize;

    public String description;

    public String id;

    public String size;

    public String sizeDesc;

    /**
     * Both hash and sha256 are stored exactly as given; nothing here checks their format or
     * compares them with any content.
     */
    public String hash;

    public String sha256;

    public int minAge;

    public String name;

    public String versionName;

    /**
     * versionCode is a String, so comparing two instances by it is textual, where "10" sorts
     * before "9", unless the caller parses it.
     */
    public String versionCode;

    public String developerId;

    public String allianceAppId;

    public String imageTag;

    /**
     * Defaults to false until setHasAppDetailInfo or a direct field write changes it.
     */
    public boolean hasAppDetailInfo;

    public int showType;

    public String nonAdaptIcon;

    public String nonAdaptDesc;

    public int nonAdaptType;

    /**
     * Both lists are held by reference: the setters store the caller's list itself and the getters
     * hand that same list back, so edits on either side show up in this object.
     */
    public List<String> labels;

    public List<String> images;

    public String kindName;

    public String copyright;

    public String releaseDate;

    /**
     * An int rather than a boolean, so any value is accepted; it is 0 until set.
     */
    public int isGame;

    public boolean install;

    public String getSizeDesc() {
        return sizeDesc;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Named in JavaBeans boolean style, so bean-based readers see the property as
     * hasAppDetailInfo.
     */
    public boolean isHasAppDetailInfo() {
        return hasAppDetailInfo;
    }

    public boolean isInstall() {
        return install;
    }

    public void setAllianceAppId(String allianceAppId) {
        this.allianceAppId = allianceAppId;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public void setFullSize(int fullSize) {
        this.fullSize = fullSize;
    }

    public void setHasAppDetailInfo(boolean hasAppDetailInfo) {
        this.hasAppDetailInfo = hasAppDetailInfo;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setIcoUri(String icoUri) {
        this.icoUri = icoUri;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageTag(String imageTag) {
        this.imageTag = imageTag;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public void setIsGame(int isGame) {
        this.isGame = isGame;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    /**
     * The parameter is named label but takes the whole list, which is stored as the labels field
     * without a copy.
     */
    public void setLabels(List<String> label) {
        this.labels = label;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNonAdaptDesc(String nonAdaptDesc) {
        this.nonAdaptDesc = nonAdaptDesc;
    }

    public void setNonAdaptIcon(String nonAdaptIcon) {
        this.nonAdaptIcon = nonAdaptIcon;
    }

    public void setNonAdaptType(int nonAdaptType) {
        this.nonAdaptType = nonAdaptType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * sizeDesc is independent of size; setting one never updates the other.
     */
    public void setSizeDesc(String sizeDesc) {
        this.sizeDesc = sizeDesc;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAllianceAppId() {
        return allianceAppId;
    }

    public String getCopyright() {
        return copyright;
    }

    public int getCtype() {
        return ctype;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public int getFullSize() {
        return fullSize;
    }

    public String getHash() {
        return hash;
    }

    public String getIcoUri() {
        return icoUri;
    }

    public String getId() {
        return id;
    }

    public String getImageTag() {
        return imageTag;
    }

    public List<String> getImages() {
        return images;
    }

    public int getIsGame() {
        return isGame;
    }

    public String getKindName() {
        return kindName;
    }

    public List<String> getLabels() {
        return labels;
    }

    public int getMinAge() {
        return minAge;
    }

    public String getName() {
        return name;
    }

    public String getNonAdaptDesc() {
        return nonAdaptDesc;
    }

    public String getNonAdaptIcon() {
        return nonAdaptIcon;
    }

    public int getNonAdaptType() {
        return nonAdaptType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getSha256() {
        return sha256;
    }

    public int getShowType() {
        return showType;
    }

    public String getSize() {
        return size;
    }
}

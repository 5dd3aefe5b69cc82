/*
 * Holds one agreement record as a plain bean that Gson fills from JSON: each private field is
 * bound to the key named in its @SerializedName, and getters and setters read and write those
 * fields. Because the class has only the implicit no-argument constructor, keys missing from the
 * JSON leave their fields at the Java defaults: 0 for numbers, false for flags and null for
 * strings. The version fields form pairs of main and sub numbers for the current, newest and
 * matched versions, plus a separate latestVersion, all held as long.
 */
package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

public class ProtocolInfo {

    /**
     * The annotation fixes the JSON key, so a field can be renamed without changing the format,
     * but editing the quoted string breaks parsing of existing payloads.
     */
    @SerializedName("signTime")
    private long signTime;

    @SerializedName("language")
    private String language;

    @SerializedName("country")
    private String country;

    @SerializedName("version")
    private long version;

    @SerializedName("subVersion")
    private long subVersion;

    @SerializedName("agrType")
    private int agrType;

    @SerializedName("newestVersion")
    private long newestVersion;

    @SerializedName("newestSubVersion")
    private long newestSubVersion;

    @SerializedName("matchedVersion")
    private long matchedVersion;

    @SerializedName("matchedSubVersion")
    private long matchedSubVersion;

    @SerializedName("branchId")
    private int branchId;

    @SerializedName("latestVersion")
    private long latestVersion;

    /**
     * The key stays isAgree because of the annotation, regardless of the accessor names isAgree()
     * and setAgree.
     */
    @SerializedName("isAgree")
    private boolean isAgree;

    @SerializedName("needSign")
    private boolean needSign;


    public long getSignTime() {
        return signTime;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public int getAgrType() {
        return agrType;
    }

    public long getVersion() {
        return version;
    }

    public long getNewestVersion() {
        return newestVersion;
    }

    public long getNewestSubVersion() {
        return newestSubVersion;
    }

    public long getLatestVersion() {
        return latestVersion;
    }

    public int getBranchId() {
        return branchId;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public long getMatchedVersion() {
        return matchedVersion;
    }

    public long getMatchedSubVersion() {
        return matchedSubVersion;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setNewestVersion(long newestVersion) {
        this.newestVersion = newestVersion;
    }

    public void setNewestSubVersion(long newestSubVersion) {
        this.newestSubVersion = newestSubVersion;
    }

    public void setLatestVersion(long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    /**
     * Assigns the field isAgree; the setter drops the is prefix while the getter keeps it, so Gson
     * mapping relies on the field annotation, not on these method names.
     */
    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public void setNeedSign(boolean needSign) {
        this.needSign = needSign;
    }

    public void setMatchedVersion(long matchedVersion) {
        this.matchedVersion = matchedVersion;
    }

    public void setMatchedSubVersion(long matchedSubVersion) {
        this.matchedSubVersion = matchedSubVersion;
    }
}

/*
 * Plain holder for one consent record, mapped to JSON by Gson. Five private fields carry explicit
 * JSON names; the public timestamp and expiry fields have none, so Gson uses their field names. No
 * field is checked on set.
 */
package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

public class ConsentInfo {
    @SerializedName("branchId")
    private int branchId;

    /**
     * The JSON key is "isAgree", while the field and accessors use isAgreed.
     */
    @SerializedName("isAgree")
    private boolean isAgreed;

    @SerializedName("country")
    private String country;

    @SerializedName("language")
    private String language;

    @SerializedName("agrType")
    private int agrType;

    /**
     * Both default to 0 when absent from the input; expiry has no getter or setter and is reached
     * only through the public field.
     */
    public long timestamp = 0;
    public long expiry = 0;

    public int getAgrType() {
        return agrType;
    }

    public int getBranchId() {
        return branchId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isAgreed() {
        return isAgreed;
    }

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setAgreed(boolean agreed) {
        isAgreed = agreed;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}

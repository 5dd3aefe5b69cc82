package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one agreement in a version query's answer: its type (privacy or terms, by the
 * codes of VersionCodes), branch and the version that matches the user.
 */
public class AgreementResponse {
    @SerializedName("agrType")
    private int agrType;

    @SerializedName("branchId")
    private int branchId;

    @SerializedName("matchedVersion")
    private long matchedVersion;

    public int getAgrType() {
        return agrType;
    }

    /**
     * The agreement's type, as getAgrType.
     */
    public int getAgreementType() {
        return agrType;
    }

    public int getBranchId() {
        return branchId;
    }

    public long getMatchedVersion() {
        return matchedVersion;
    }
}

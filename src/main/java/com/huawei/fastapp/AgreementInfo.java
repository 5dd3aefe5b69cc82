package com.huawei.fastapp;

/**
 * One agreement the agreement server is asked about (ASCheckRequest, ASGetVersionRequest): its type (the
 * primary or secondary version code), the branch, and the country it applies to. The sign-status check hands the
 * country in as the query's version.
 */
public class AgreementInfo {
    private int agrType;

    private int branchId;

    private String country;

    public int getAgrType() {
        return agrType;
    }

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setAgreementType(int agreementType) {
        this.agrType = agreementType;
    }

    public int getBranchId() {
        return branchId;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setVersion(String country) {
        this.country = country;
    }
}

/*
 * Gson-mapped response of a version query that holds an error code, an error message and a list of
 * AgreementResponse entries, with plain getters and setters.
 */
package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VersionQueryResponse {

    /**
     * Each SerializedName matches its field name, so the JSON keys are errorCode, errorMessage and
     * versionInfo.
     */
    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    @SerializedName("versionInfo")
    private List<AgreementResponse> versionInfo;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<AgreementResponse>  getVersionInfo() {
        return versionInfo;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Sets the list that serializes under the versionInfo key, although the setter's name differs
     * from both the field and the JSON key.
     */
    public void setAgreementResponse(List<AgreementResponse> agreementResponse) {
        this.versionInfo = agreementResponse;
    }
}

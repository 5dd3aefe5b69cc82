package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The agreement server's answer to a sign-status check (ASCheckRequest): the result code and message, whether the
 * account is a child's, and the user's sign record of each agreement asked about.
 */
public class AgreementCheckResponse {

    @SerializedName("errorCode")
    private int errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    @SerializedName("isChild")
    private boolean childAccount;

    @SerializedName("signInfo")
    private List<ProtocolInfo> signInfoList;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isChildAccount() {
        return childAccount;
    }

    public List<ProtocolInfo> getSignInfoList() {
        return signInfoList;
    }
}

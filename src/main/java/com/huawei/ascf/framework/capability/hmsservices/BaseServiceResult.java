package com.huawei.ascf.framework.capability.hmsservices;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * The outcome of a call to an HMS service: success, or the error code and message of a failure.
 */
@KeepNotProguard
public class BaseServiceResult {
    private boolean success;

    private int errorCode;

    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}

package com.huawei.hms.maps.foundation.dto;

/** Base of the server's JSON answers: returnCode ("0" = success) and returnDesc. */
public class BaseResponseDTO {
    private String returnCode = "0";
    private String returnDesc;

    public String getReturnCode() { return returnCode; }
    public void setReturnCode(String returnCode) { this.returnCode = returnCode; }
    public String getReturnDesc() { return returnDesc; }
    public void setReturnDesc(String returnDesc) { this.returnDesc = returnDesc; }

    /** Takes the code and message of a client-side failure. */
    public void updateReturnInfo(ErrorCodeDTO errorCode) {
        if (errorCode != null) {
            returnCode = String.valueOf(errorCode.getCode());
            returnDesc = errorCode.getMessage();
        }
    }
}

package com.huawei.hms.maps.adv.control.network;

/** Base of the map server's response bodies: the return code (0 = success) and its message. */
public class ResponseData {
    public static final int CODE_SUCCESS = 0;

    private int returnCode = CODE_SUCCESS;
    private String returnDesc;

    public int getReturnCode() { return returnCode; }
    public void setReturnCode(int returnCode) { this.returnCode = returnCode; }
    public String getReturnDesc() { return returnDesc; }
    public void setReturnDesc(String returnDesc) { this.returnDesc = returnDesc; }
    public boolean isSuccess() { return returnCode == CODE_SUCCESS; }
}

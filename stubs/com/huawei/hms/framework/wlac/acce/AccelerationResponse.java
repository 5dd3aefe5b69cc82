// Stand-in for the HMS WLAC SDK's acceleration result.
package com.huawei.hms.framework.wlac.acce;

public class AccelerationResponse {
    private final int resultCode;

    private final String resultDesc;

    public AccelerationResponse(int resultCode, String resultDesc) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }
}

/*
 * Base request body holding one DeviceInfo, which subclasses such as SessionInfoReq set when
 * constructed.
 */
package com.huawei.fastapp.accountsdk.auth.request.body;

public class CommonRequest {
    DeviceInfo deviceInfo;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}

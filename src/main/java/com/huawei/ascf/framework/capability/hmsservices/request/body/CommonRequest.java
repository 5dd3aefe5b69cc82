/*
 * Base request body that holds the DeviceInfo sent with each request; SessionInfoReq sets it in
 * its constructor and inherits these accessors.
 */
package com.huawei.ascf.framework.capability.hmsservices.request.body;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * 所有请求都必须继承的基类
 *
 */
@KeepNotProguard
public class CommonRequest {
    DeviceInfo deviceInfo;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}

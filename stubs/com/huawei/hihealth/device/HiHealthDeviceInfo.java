// Stand-in for the HiHealth kit's source device of a sample: its unique code, name and model.
package com.huawei.hihealth.device;

public class HiHealthDeviceInfo {
    private final String deviceUniqueCode;

    private final String deviceName;

    private final String deviceModel;

    public HiHealthDeviceInfo(String deviceUniqueCode, String deviceName, String deviceModel) {
        this.deviceUniqueCode = deviceUniqueCode;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
    }
}

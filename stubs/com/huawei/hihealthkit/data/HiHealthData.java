// Stand-in for the HiHealth kit's health sample: its type, time span and source device (a bean that the quick app
// module fills from the script's JSON).
package com.huawei.hihealthkit.data;

import com.huawei.hihealth.device.HiHealthDeviceInfo;

public class HiHealthData {
    private int type;

    private long startTime;

    private long endTime;

    private HiHealthDeviceInfo sourceDevice;

    public void setType(int type) {
        this.type = type;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSourceDevice(HiHealthDeviceInfo sourceDevice) {
        this.sourceDevice = sourceDevice;
    }
}

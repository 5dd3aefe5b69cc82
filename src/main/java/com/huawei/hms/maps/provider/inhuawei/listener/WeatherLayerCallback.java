package com.huawei.hms.maps.provider.inhuawei.listener;

/** Told whether the weather layer was added. */
public interface WeatherLayerCallback {
    void onResult(boolean success);
}

package com.huawei.appgallery.devicestatekit;

/**
 * Callback passed, with the sampling parameters, to DeviceStateKit.startSamplingNetworkQuality.
 */
public interface NetworkQualityListener {

    /**
     * 获取当前网络质量
     * @param quality 网络质量
     */
    void onResult(NetworkQuality quality);
}

package com.huawei.ascf.api.location.sdkservice;

/**
 * Location settings for location Callback
 */
public interface ILocationSettingCallback {
    /**
     * 定位设置验证成功
     */
    void onSettingSuccess();

    /**
     * Location setting check failed
     *
     * @param errorStr error information
     */
    void onSettingFailed(String errorStr);
}

package com.huawei.appgallery.wlackit.wlackit.api;

import android.app.Application;

import java.util.List;

/**
 * Implemented by WlacImpl. initSDK reads param without a null check, while startAccelerate returns
 * early on null.
 */
public interface IWlac {
    /**
     * 伪加速SDK的查询服务状态
     * @return 服务状态
     */
    String getWlacStatus();

    /**
     * 初始化伪加速sdk
     * @param application application
     * @param param 请求参数
     */
    void initSDK(Application application, AccelerateParam param);

    /**
     * 伪加速
     * @param domains 待加速域名
     * @param param 请求参数
     */
    void startAccelerate(List<String> domains, AccelerateParam param);
}

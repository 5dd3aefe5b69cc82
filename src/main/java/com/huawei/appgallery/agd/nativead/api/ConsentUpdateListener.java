package com.huawei.appgallery.agd.nativead.api;

import java.util.List;

/**
 * 授权请求状态监听器信息
 */
public interface ConsentUpdateListener {

    /**
     * 授权请求成功信息回调
     *
     * @param consentStatus 表示用户是否同意授权广告的状态值。
     * @param isNeedConsent 是否需要用户授权。
     * @param list 广告提供商列表
     */
    public void onSuccess(int consentStatus, boolean isNeedConsent, List<AdProviderInfo> list);

    /**
     * 授权请求失败信息回调
     *
     * @param failureMsg 请求授权失败错误信息
     */
    public void onFail(String failureMsg);
}

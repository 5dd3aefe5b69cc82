package com.huawei.appgallery.agd.core.internalapi;

import com.huawei.appgallery.agd.core.api.RequestConfig;

/**
 * Hands the media's ad request config (child protection, under-age, content class, location,
 * app, personalized ads) on to the ads kit's global request options (HwAdsConfigImpl).
 */
public interface HwAdsConfigListener {
    void setHwAdsRequestOptions(RequestConfig requestConfig);
}

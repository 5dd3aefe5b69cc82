/*
 * Abstract callback for native ad loads that adds the per-ad success callback to AgAdListener.
 */
package com.huawei.appgallery.agd.nativead.api;

import com.huawei.appgallery.agd.core.api.AgAdListener;

public abstract class NativeAdLoadListener extends AgAdListener {

    // 广告加载成功回调
    public abstract void onNativeAdLoaded(INativeAd nativeAd);

}

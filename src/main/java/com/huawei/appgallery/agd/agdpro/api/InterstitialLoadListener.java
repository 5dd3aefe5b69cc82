package com.huawei.appgallery.agd.agdpro.api;

/**
 * Result of an interstitial ad load: the loaded ad, or the error code and message.
 */
public interface InterstitialLoadListener {
    void onAdLoad(IInterstitialAd ad);

    void onError(int code, String message);
}

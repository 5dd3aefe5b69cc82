package com.huawei.appgallery.agd.agdpro.api;

/**
 * What a shown interstitial ad reports: shown, show failed (with its code), clicked, closed.
 */
public interface InterstitialInteractionListener {
    void onAdShow();

    void onAdShowError(int code);

    void onAdClicked();

    void onAdClose();
}

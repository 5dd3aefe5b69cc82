package com.huawei.appgallery.agd.agdpro.api;

import android.app.Activity;

/**
 * One loaded interstitial ad: shown over an activity, reporting its show, clicks and close to its listeners.
 */
public interface IInterstitialAd {
    void show(Activity activity);

    void setInteractionListener(InterstitialInteractionListener listener);

    void setDislikeClickListener(DislikeClickListener listener);
}

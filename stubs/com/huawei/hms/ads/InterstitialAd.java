// Stand-in for the ads kit's interstitial ad: no ad is served, so each load ends in the no-ad failure and nothing shows.
package com.huawei.hms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adId;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdParam param) {
        AdLoadFailure.report(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}

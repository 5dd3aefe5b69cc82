// Stand-in for the ads kit's splash display listener (told when a shown splash ad is clicked or shown).
package com.huawei.hms.ads.splash;

public abstract class SplashAdDisplayListener {
    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}

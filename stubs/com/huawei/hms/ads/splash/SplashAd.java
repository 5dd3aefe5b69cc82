// Stand-in for the ads kit's splash ad entry: no ad is served, so there is nothing to preload.
package com.huawei.hms.ads.splash;

import android.content.Context;

import com.huawei.hms.ads.AdParam;

public final class SplashAd {
    private SplashAd() {
    }

    public static void preloadAd(Context context, String adId, int orientation, AdParam adParam) {
    }
}

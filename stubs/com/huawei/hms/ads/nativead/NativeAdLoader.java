// Stand-in for the ads kit's native ad loader: no ad is served, so each load fails with no-ad.
package com.huawei.hms.ads.nativead;

import android.content.Context;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdLoadFailure;
import com.huawei.hms.ads.AdParam;

public class NativeAdLoader {
    private final AdListener adListener;

    private NativeAdLoader(Builder builder) {
        adListener = builder.adListener;
    }

    public void loadAd(AdParam param) {
        AdLoadFailure.report(adListener);
    }

    /**
     * The stub ignores maxAdsNum and reports one failure to the listener, where the kit would
     * request up to that many ads.
     */
    public void loadAds(AdParam param, int maxAdsNum) {
        AdLoadFailure.report(adListener);
    }

    public boolean isLoading() {
        return false;
    }

    public static class Builder {
        private final Context context;

        private final String adId;

        private NativeAd.NativeAdLoadedListener loadedListener;

        private AdListener adListener;

        private NativeAdConfiguration configuration;

        public Builder(Context context, String adId) {
            this.context = context;
            this.adId = adId;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder setNativeAdOptions(NativeAdConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}

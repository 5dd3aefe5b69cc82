/*
 * Callback contract for a native ad view typed on ArAdView and extending ViewPresenter. It
 * receives loaded ad content and image results, answers whether the ad is loaded or playing, and a
 * nested listener gets start and stop calls.
 */
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.augreality.views.ArAdView;
import com.huawei.openalliance.ad.inter.data.AdContentData;

public interface NativeAdViewListener<T extends ArAdView> extends ViewPresenter<T> {
    void onAdContentLoaded(AdContentData adContentData);

    void onImageLoaded(com.huawei.openalliance.ad.inter.data.ImageInfo imageInfo,
                       com.huawei.openalliance.ad.utils.ImageLoadCallback bitmapCallback);
    boolean isAdLoaded();

    boolean isAdPlaying();
    interface ViewActionListener {
        void onStart();
        void onStop();
    }
}

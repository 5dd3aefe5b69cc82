// Stand-in for the AGD Pro ad service's entry (loads template and interstitial ads for a slot). The ad service is not rebuilt: no
// ad is served here, so every load answers the listener's onError on the main thread.
package com.huawei.appgallery.agd.agdpro.api;

import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ComponentActivity;

import com.huawei.appgallery.agd.core.api.AdSlot;

public class AdsContext {
    private static final int ERROR_NO_AD_SERVICE = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdsContext(ComponentActivity activity) {
    }

    public void loadFeedAds(AdSlot slot, TemplateLoadListener listener) {
        answerNoAd(slot, listener);
    }

    public void loadAppAds(AdSlot slot, TemplateLoadListener listener) {
        answerNoAd(slot, listener);
    }

    public void loadBannerAds(AdSlot slot, TemplateLoadListener listener) {
        answerNoAd(slot, listener);
    }

    public void loadInterstitialAd(AdSlot slot, InterstitialLoadListener listener) {
        if (listener == null) {
            return;
        }
        final String message = "no ad service for slot " + (slot == null ? null : slot.getSlotId());
        mainHandler.post(() -> listener.onError(ERROR_NO_AD_SERVICE, message));
    }

    private void answerNoAd(AdSlot slot, TemplateLoadListener listener) {
        if (listener == null) {
            return;
        }
        final String message = "no ad service for slot " + (slot == null ? null : slot.getSlotId());
        mainHandler.post(() -> listener.onError(ERROR_NO_AD_SERVICE, message));
    }
}

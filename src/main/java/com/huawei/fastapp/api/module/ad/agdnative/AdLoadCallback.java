/*
 * Forwards the outcome of an interstitial ad load to the ad module reached through the
 * InitCallback that started it, storing a loaded ad there and reporting either success or the
 * error code.
 */
package com.huawei.fastapp.api.module.ad.agdnative;

import com.huawei.appgallery.agd.agdpro.api.IInterstitialAd;
import com.huawei.appgallery.agd.agdpro.api.InterstitialLoadListener;
import com.huawei.fastapp.utils.FastLogUtils;

public class AdLoadCallback implements InterstitialLoadListener {
    public final InitCallback initCallback;

    public AdLoadCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onAdLoad(IInterstitialAd ads) {
        FastLogUtils.iF("AgdAppBoxAdModule", "onAdLoad");
        // A null ad is only logged, so neither the load nor the error callback fires for it.
        if (ads != null) {
            initCallback.module.ads = ads;
            initCallback.module.callbackOnLoad(initCallback.callback, true);
        } else {
            FastLogUtils.eF("AgdAppBoxAdModule", "agd load app ads empty");
        }
    }

    @Override
    public void onError(int code, String message) {
        FastLogUtils.eF("AgdAppBoxAdModule", "error code:" + code + " error msg:" + message);
        initCallback.module.callbackOnError(message, code);
    }
}

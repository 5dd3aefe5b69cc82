/*
 * Handles the ad SDK's initialisation result: failure is reported twice, while success builds an
 * ad slot from the module's unit id and orientation plus the card config, then starts an
 * interstitial load whose outcome AdLoadCallback routes back to this module.
 */
package com.huawei.fastapp.api.module.ad.agdnative;

import android.content.res.Configuration;

import com.huawei.appgallery.agd.core.api.AdSlot;
import com.huawei.fastapp.CardInfo;
import com.huawei.fastapp.AgdInitCallback;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

public class InitCallback implements AgdInitCallback {
    public final AgdAppBoxAdModule module;
    public final CardInfo adConfig;
    public final JSCallback callback;

    public InitCallback(AgdAppBoxAdModule module, CardInfo adConfig, JSCallback callback) {
        this.module = module;
        this.adConfig = adConfig;
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String message) {
        FastLogUtils.eF("AgdAppBoxAdModule",
                "banner box init failed,error code is: " + code + "  message is: " + message);
        // The caller gets the fixed code 202 before the module receives the SDK's own code and
        // message.
        module.notifyFail("Init is failed", 202, callback);
        module.callbackOnError(message, code);
    }

    @Override
    public void onSuccess() {
        FastLogUtils.iF("AgdAppBoxAdModule", "box ad init success");
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder();
        // channelId is set only for a non-null title.
        if (adConfig.getTitle() != null) {
            adSlotBuilder.channelId(adConfig.getTitle());
        }
        AdSlot slot = adSlotBuilder
                .slotId(module.adUnitId)
                .darkMode(adConfig.getIndex())
                .mediaExtra(adConfig.getExtras())
                .orientation(module.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 2)
                .build();
        module.adsContext.loadInterstitialAd(slot, new AdLoadCallback(this));
    }
}

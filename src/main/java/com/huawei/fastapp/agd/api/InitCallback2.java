/*
 * Links SDK initialisation to ad loading for one TemplateAdModule.load call. It carries the
 * module, the slot's CardInfo and the JS callback, and reports an init failure as code 203. On
 * success it frees any previously loaded ad and starts a fresh load, whose result arrives in an
 * AdLoadListener built from this object.
 */
package com.huawei.fastapp.agd.api;

import com.huawei.fastapp.AgdInitCallback;
import com.huawei.fastapp.CardInfo;
import com.huawei.fastapp.TemplateAdManager;
import com.huawei.quickapp.framework.bridge.JSCallback;

/**
 * init callback
 */
public class InitCallback2 implements AgdInitCallback {
    /**
     * These public fields are read directly by AdLoadListener, which stores the loaded ad on
     * adModule and answers through callback.
     */
    public final TemplateAdModule adModule;
    public final CardInfo cardInfo;
    public final JSCallback callback;

    public InitCallback2(TemplateAdModule tempAdModule, CardInfo cardInfo, JSCallback callback) {
        this.adModule = tempAdModule;
        this.cardInfo = cardInfo;
        this.callback = callback;
    }

    /**
     * on Failed
     *
     * @param code     int
     * @param errorMsg String
     */
    @Override
    public void onFailed(int code, String errorMsg) {
        adModule.notifyFail("Init is failed", 203, callback);
    }

    @Override
    public void onSuccess() {
        TemplateAdManager adManager = new TemplateAdManager();
        // The old ad is destroyed before the new load so that a repeated load does not leave it
        // alive; AdLoadListener sets the replacement.
        if (adModule.mTemplateAd != null) {
            adModule.mTemplateAd.destroy();
            adModule.mTemplateAd = null;
        }
        adManager.loadAd(cardInfo, adModule.mQASDKInstance.getContext(), new AdLoadListener(this));
    }
}

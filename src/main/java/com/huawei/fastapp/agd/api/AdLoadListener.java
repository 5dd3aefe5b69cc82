/*
 * Takes the result of the template ad load started by InitCallback2.onSuccess and writes it back
 * into the owning TemplateAdModule. A loaded ad is stored on the module, and the JS callback gets
 * a success result. Any update listener attached to the module, such as an AdView, is then told to
 * re-render. Load errors reach the same callback as a failure.
 */
package com.huawei.fastapp.agd.api;

import com.huawei.appgallery.agd.agdpro.api.ITemplateAd;
import com.huawei.fastapp.AdLoadCallback;
import com.huawei.fastapp.FastAppListUtils;
import com.huawei.quickapp.framework.common.Result;

import java.util.List;

/**
 * template ad load listener
 */
public class AdLoadListener implements AdLoadCallback {
    private final InitCallback2 initCallback;

    public AdLoadListener(InitCallback2 initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onTemplateAdLoad(ITemplateAd templateAd) {
        // The ad is stored before the listener is notified because the listener's update reads the
        // module's ad through getITemplateAd.
        initCallback.adModule.mTemplateAd = templateAd;
        if (initCallback.callback != null) {
            initCallback.callback.invoke(Result.builder().success("Load success"));
        }
        if (initCallback.adModule.mUpdateListener != null) {
            initCallback.adModule.mUpdateListener.update();
        }
    }

    @Override
    public void onAdLoad(List list) {
        FastAppListUtils.processList(this, list);
    }

    @Override
    public void onError(int i, String s) {
        // The SDK's own code and message are dropped, so JS always receives code 200 with a fixed
        // message.
        initCallback.adModule.notifyFail("Load ad error", 200, initCallback.callback);
    }
}

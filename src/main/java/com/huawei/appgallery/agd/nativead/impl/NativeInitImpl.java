/*
 * Initializes the native-ad module. It registers a home-country provider, checks that an
 * AgdAdManager config exists, starts the HwAds SDK and then queues a background media-params
 * query. The query's callback stores the auto-download flag and the slot diversion infos in their
 * singleton managers, then reports the outcome and elapsed time through MaintBi. Loads started
 * before that query finishes find no cached diversion info and run their own query.
 */
package com.huawei.appgallery.agd.nativead.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agd.base.api.AppMarketApi;
import com.huawei.appgallery.agd.base.api.InitProxy;
import com.huawei.appgallery.agd.common.gcd.DispatchBlock;
import com.huawei.appgallery.agd.common.gcd.DispatchQoS;
import com.huawei.appgallery.agd.common.gcd.DispatchQueue;
import com.huawei.appgallery.agd.common.grs.GrsDataKeeper;
import com.huawei.appgallery.agd.core.impl.AgdAdManager;
import com.huawei.appgallery.agd.core.impl.report.MaintBi;
import com.huawei.appgallery.agd.core.impl.store.mediaparams.MediaParamsResponse;
import com.huawei.appgallery.agd.core.internalapi.CoreApi;
import com.huawei.appgallery.agd.core.internalapi.IQueryMediaParams;
import com.huawei.hms.ads.HwAds;

public class NativeInitImpl extends InitProxy {
    @Override
    public boolean init(@NonNull Context context) {
        NativeAdLogger.instance.i("NativeInitImpl", "init");
        // Registered before the config check, so the provider is set even when init later returns
        // false. The country is fetched each time the proxy is called, not once here.
        GrsDataKeeper.getInstance().setHomeCountryProxy(() -> getServiceCountry(context));

        long startTimeMillis = System.currentTimeMillis();
        if (AgdAdManager.getConfig() == null) {
            NativeAdLogger.instance.e("NativeInitImpl", "config null, return");
            return false;
        }

        // An SDK init exception is only logged: init still returns true and the media-params query
        // still runs.
        try {
            HwAds.init(context);
            NativeAdLogger.instance.i("NativeInitImpl", "Huawei ads sdk initialization completed");
        } catch (Exception e) {
            NativeAdLogger.instance.e("NativeInitImpl", "Huawei ads sdk initialization failed : " + e.getMessage());
        }

        // Queued on a serial global queue so that init returns without waiting for the query.
        // startTimeMillis lets the callback report the time elapsed since init began.
        DispatchQueue.GLOBAL.async(DispatchQoS.SERIAL, new ReportMediaParamsTask(startTimeMillis));
        return true;
    }

    private static String getServiceCountry(Context context) {
        return AppMarketApi.getServiceCountry(context);
    }


    public static class ReportMediaParamsTask implements DispatchBlock {
        private long startTimeMillis;

        public ReportMediaParamsTask(long startTimeMillis) {
            this.startTimeMillis = startTimeMillis;
        }

        @Override
        public void run() {
            CoreApi.queryMediaParams(new MediaParamsCallback(startTimeMillis));
        }
    }

    public static class MediaParamsCallback implements IQueryMediaParams.Callback{
        private final long startTimeMillis;

        public MediaParamsCallback(long startTimeMillis) {
            this.startTimeMillis = startTimeMillis;
        }

        @Override
        public void onFail(int onFailCode, String message) {
            // Failure only reports the code, message and elapsed time. The caches stay as they
            // were, so loads keep querying on demand.
            MaintBi.reportLoadMediaParams(onFailCode, message, System.currentTimeMillis() - this.startTimeMillis);
        }

        @Override
        public void onSuccess(MediaParamsResponse mediaParams) {
            // Same cache update that NativeAdCreator's own query performs, followed by a success
            // report with code 0.
            NativeAdDownloadManager.getInstance().setAutoDownload(mediaParams.getAutoDownload());
            NativeAdDiversionManager.getInstance().setDiversionInfos(mediaParams.getSlotDivInfos());
            MaintBi.reportLoadMediaParams(0, "query madia params success", System.currentTimeMillis() - this.startTimeMillis);
        }
    }
}

/*
 * Copies an SDK-level RequestConfig into the HwAds global request options, starting from the
 * options already set so that fields not touched here keep their values. The child-protection,
 * under-age, content-classification and location settings are copied directly. The app descriptor
 * is replaced and becomes null when no AppInfo is given.
 */
package com.huawei.appgallery.agd.nativead.impl;

import android.os.BaseBundle;

import com.huawei.appgallery.agd.core.api.AppInfo;
import com.huawei.appgallery.agd.core.api.RequestConfig;
import com.huawei.appgallery.agd.core.internalapi.HwAdsConfigListener;
import com.huawei.hms.ads.App;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.RequestOptions;

public class HwAdsConfigImpl implements HwAdsConfigListener {
    @Override
    public void setHwAdsRequestOptions(RequestConfig requestConfig) {
        AppInfo appInfo = requestConfig.getApp();
        App app = null;
        if (appInfo != null) {
            app = new App(appInfo.getPkgName(), appInfo.getName(), appInfo.getVersion());
        }
        BaseBundle personalizedAd = requestConfig.getPersonalizedAd();
        RequestOptions.Builder newRequestOptions = HwAds.getRequestOptions().toBuilder()
                .setTagForChildProtection(requestConfig.getTagForChildProtection())
                .setTagForUnderAgeOfPromise(requestConfig.getTagForUnderAgeOfPromise())
                .setAdContentClassification(requestConfig.getAdContentClassification())
                .setRequestLocation(requestConfig.isRequestLocation())
                .setApp(app);

        // personalize 为 0 时请求非个性化广告
        if (personalizedAd != null && personalizedAd.containsKey("personalize")) {
            // Only applied when the key exists, and getInt falls back to 1 if the stored value is
            // not an int. A personalize value of 0 gives nonPersonalized 1; any other value, such
            // as 1 or 2, gives 0.
            int personalize = personalizedAd.getInt("personalize", 1);
            newRequestOptions.setNonPersonalizedAd(personalize == 0 ? 1 : 0);
        }

        HwAds.setRequestOptions(newRequestOptions.build());
    }
}

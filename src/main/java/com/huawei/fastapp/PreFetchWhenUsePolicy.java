/*
 * Prefetches features when an app is used, after checks on the app's download info, offline
 * support and country. Each feature in the prefetch-on-use list is sorted into a client-calculated
 * batch and a server-calculated batch. Each nonempty batch is passed to the matching base-class
 * prefetch method.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class PreFetchWhenUsePolicy extends PrefetchPolicy {
    public static final String TAG = "PreFetchWhenUsePolicy";

    @Override
    public void prefetchWhenUsed(String appId, boolean supportOffline) {
        boolean[] downloadInfo = getDownloadInfo(appId);
        // Without offline support the first download flag must be set; with offline support the
        // second flag must be set instead.
        if (!downloadInfo[0] && !supportOffline) {
            return;
        }

        if (supportOffline && !downloadInfo[1]) {
            return;
        }
        String countryCode = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
        // Only an empty country code continues; any nonempty value stops here.
        if (!"".equals(countryCode)) {
            FastLogUtils.iF("PreFetchWhenUsePolicy", "service country is not in china");
            return;
        }
        FastLogUtils.iF("PreFetchWhenUsePolicy", "start to storage feature when use");
        List<String> storageFeature = new ArrayList<>();
        List<String> listFeature = new ArrayList<>();
        List<String> preList = FeatureRegistry.getInstance().getPreFetchUseFeatures();
        for (String item : preList) {
            // A feature in both the client and the server lists goes into both batches.
            if (FeatureRegistry.getInstance().getCalcInClientFeatures().contains(item)) {
                storageFeature.add(item);
            }
            if (FeatureRegistry.getInstance().getCalcInServerFeatures().contains(item)) {
                listFeature.add(item);
            }
        }
        if (!storageFeature.isEmpty()) {
            prefetchStorageFeatures(storageFeature);
        }

        if (!listFeature.isEmpty()) {
            prefetchListFeatures(listFeature);
        }
    }
}

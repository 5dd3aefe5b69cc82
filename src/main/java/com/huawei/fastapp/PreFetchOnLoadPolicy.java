/*
 * Starts prefetching of the load-rpk features when an rpk begins loading, splitting them between
 * client-side and server-side prefetch.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * preFetch while the rpk start load
 */
public class PreFetchOnLoadPolicy extends PrefetchPolicy {
    public static final String TAG = "PreFetchWhenLoadRpkPolicy";

    /**
     * prefetch when load rpk
     *
     * @param packageName packageName
     * @param needPreFetchNext needPreFetchNext
     */
    @Override
    public void preFetch(String packageName, boolean needPreFetchNext) {
        for (String feature : FeatureRegistry.getInstance().getPreFetchLoadRpkFeatures()) {
            boolean[] preFetchInfo = getPreFetchInfo(feature);
            // Flag 0 of the per-feature info applies to the current load and flag 1 to the next
            // one; the first feature whose flag fits needPreFetchNext triggers one pass over the
            // whole list, and then the method returns.
            boolean isNeedPreFetch = !needPreFetchNext && preFetchInfo[0];
            boolean isNeedPreFetchNext = needPreFetchNext && preFetchInfo[1];
            if (isNeedPreFetch || isNeedPreFetchNext) {
                // Any non-empty effective country code ends the call without prefetching anything.
                if (!"".equals(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode())) {
                    FastLogUtils.iF(TAG, "service country is not in china");
                    return;
                }
                FastLogUtils.iF(TAG, "start to storage feature when load rpk");
                List<String> clientFeatures = new ArrayList<>();
                List<String> serverFeatures = new ArrayList<>();
                for (String featureName : FeatureRegistry.getInstance().getPreFetchLoadRpkFeatures()) {
                    // A feature listed in both the client and server sets is prefetched both ways,
                    // and a feature in neither set is skipped.
                    if (FeatureRegistry.getInstance().getCalcInClientFeatures().contains(featureName)) {
                        clientFeatures.add(featureName);
                    }
                    if (FeatureRegistry.getInstance().getCalcInServerFeatures().contains(featureName)) {
                        serverFeatures.add(featureName);
                    }
                }
                if (!clientFeatures.isEmpty()) {
                    preFetchInClient(clientFeatures);
                }
                if (!serverFeatures.isEmpty()) {
                    preFetchInServer(serverFeatures);
                }
                return;
            }
        }
    }
}

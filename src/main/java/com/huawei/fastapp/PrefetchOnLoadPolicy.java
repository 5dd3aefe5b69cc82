/*
 * On app load, decides whether the prefetch-on-load features should be computed. At most once per
 * call, it splits all of them into client-side and server-side calculations.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class PrefetchOnLoadPolicy extends PrefetchPolicy {

    public static final String TAG = "PreFetchWhenLoadFastCenterPolicy";

    @Override
    public void onAppLoad(String pkgName, boolean isCold) {
        for (String feature : FeatureRegistry.getInstance().getPreFetchLoadFastCenterFeatures()) {
            boolean[] flags = getPreFetchFlags(feature);
            // A feature triggers work only when flags[0] is set on a warm load or flags[1] on a
            // cold load; otherwise the next feature is checked.
            if (!(!isCold && flags[0]) && !(isCold && flags[1])) {
                continue;
            }
            // storage when load fast center
            String countryCode = AgreementUtil.INSTANCE.getEffectiveCountryCode();
            // This is break, not continue: a country code other than "CN" ends the whole scan, so
            // no later feature can trigger work.
            if (!"CN".equals(countryCode)) {
                FastLogUtils.iF(TAG, "service country is not in china");
                break;
            }
            FastLogUtils.iF(TAG, "start to storage feature when load fast center");
            List<String> featureInClientWhenLoad = new ArrayList<>();
            List<String> featureInServerWhenLoad = new ArrayList<>();
            // The split covers every prefetch-on-load feature, not only the one that triggered. A
            // feature found in both calculation sets goes to both lists.
            for (String featureWhenLoad : FeatureRegistry.getInstance().getPreFetchLoadFastCenterFeatures()) {
                if (FeatureRegistry.getInstance().getCalcInClientFeatures().contains(featureWhenLoad)) {
                    featureInClientWhenLoad.add(featureWhenLoad);
                }
                if (FeatureRegistry.getInstance().getCalcInServerFeatures().contains(featureWhenLoad)) {
                    featureInServerWhenLoad.add(featureWhenLoad);
                }
            }
            if (!featureInClientWhenLoad.isEmpty()) {
                calcFeaturesInClient(featureInClientWhenLoad);
            }
            if (!featureInServerWhenLoad.isEmpty()) {
                calcFeaturesInServer(featureInServerWhenLoad);
            }
            // Once one feature has triggered, the lists already hold every feature, so the loop
            // ends here.
            break;
        }
    }

}

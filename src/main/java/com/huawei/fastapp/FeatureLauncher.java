package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Fetches the rule engine's answer for a feature (FeatureRegistry's names, such as "spsp") ahead of
 * its use, so that the later query of that feature finds it: the pre-fetch features of the center
 * (launch) and of an rpk load (preload).
 */
public final class FeatureLauncher {
    private static final String TAG = "FeatureLauncher";

    private FeatureLauncher() {
    }

    public static void launch(String feature) {
        RuleEngineHolder.getEngine().queryRuleCallback(feature,
            result -> FastLogUtils.iF(TAG, "prefetched " + feature + ": " + result.getStatus()));
    }

    public static void preload(String feature) {
        launch(feature);
    }
}

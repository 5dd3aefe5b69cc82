package com.huawei.fastapp;

import android.content.Context;

/**
 * The host's answer to the product feature switch (FeatureFlags.init): the features that talk to
 * the store (its sign request, the product texts) are on in the full service mode and off in the
 * trial mode, which keeps to the basic service.
 */
public class FeatureFlagProviderImpl {
    public boolean isEnabled(Context context) {
        return RunModeManager2.getInstance().isFullMode(context);
    }
}

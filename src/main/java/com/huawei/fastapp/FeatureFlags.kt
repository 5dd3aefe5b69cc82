package com.huawei.fastapp

import android.content.Context

object FeatureFlags {
    /**
     * Off by default and shared process-wide through this object.
     */
    var isEnabled: Boolean = false

    /**
     * Takes the host's provider at start-up and reads the switch from it once for this process.
     */
    fun init(context: Context, provider: FeatureFlagProviderImpl) {
        isEnabled = provider.isEnabled(context)
    }
}

package com.huawei.fastapp

import android.content.Context

object FeatureFlags {
    /**
     * Off by default and shared process-wide through this object.
     */
    var isEnabled: Boolean = false

    /**
     * Whether the loader checks, for a launch of type 1, that the mini-game runtime is installed
     * first; off by default like isEnabled.
     */
    var isMiniGameInstallEnabled: Boolean = false

    /**
     * Takes the host's provider at start-up and reads the switch from it once for this process.
     */
    fun init(context: Context, provider: FeatureFlagProviderImpl) {
        isEnabled = provider.isEnabled(context)
    }

    /**
     * Whether the user has agreed the protocol (the stored agreement state), which the push token
     * report waits on.
     */
    fun isProtocolAgreed(): Boolean = ProtocolStorage.isAgreed()

    /**
     * Whether the service country is China, where the domestic push service runs (PushTokenManager).
     */
    fun isDomesticService(): Boolean = AgreementUtil.INSTANCE.isChinaCountry()
}

package com.huawei.fastapp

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
}

package com.huawei.fastapp

object FeatureFlags {
    /**
     * Off by default and shared process-wide through this object.
     */
    var isEnabled: Boolean = false
}

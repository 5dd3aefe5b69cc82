package com.huawei.fastapp.api.module.resident;

import com.huawei.fastapp.core.FastSDKInstance;

/**
 * Listener for resident feature.
 *
 */
public interface ResidentFeatureListener {

    /**
     * To register a feature.
     *
     * @param instance   FastSDKInstance.
     * @param rule       String
     * @param moduleName String.
     */
    void registerFeature(FastSDKInstance instance, String rule, String moduleName);

    /**
     * To unregister a feature.
     *
     * @param instance   FastSDKInstance.
     * @param rule       String
     * @param moduleName String.
     */
    void unregisterFeature(FastSDKInstance instance, String rule, String moduleName);
}

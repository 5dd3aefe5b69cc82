package com.huawei.quickgame.quickmodule.api.resident;

import com.huawei.fastapp.core.FastSDKInstance;

/**
 * interface for app resident run
 */
public interface ResidentListener {

    /**
     * register feature by api
     *
     * @param instance FastSDKInstance fastApp instance
     * @param featureName  string feature name
     * @param apiName  string api name
     */
    void registerFeature(FastSDKInstance instance, String featureName, String apiName);


    /**
     * unregister feature by api
     *
     * @param fastSDKInstance instance FastSDKInstance fastApp instance
     * @param featureName             string feature name
     * @param apiName  string api name
     */
    void unregisterFeature(FastSDKInstance fastSDKInstance, String featureName, String apiName);
}

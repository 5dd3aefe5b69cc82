package com.huawei.ascf.api.location.sdkservice;

import android.content.Context;

import com.huawei.ascf.api.location.bean.LocReqParamEntity;
import com.huawei.ascf.framework.app.AppInstance;

/**
 * Location service interface
 */
public interface ILocatable {
    /**
     * Configure global parameters when initializing locationSDK service
     *
     * @param appInstance {@link AppInstance}
     */
    default void prepare(AppInstance appInstance) {

    }

    /**
     * Configure service parameters
     *
     * @param appInstance {@link AppInstance}
     * @param request service Request Parameters
     */
    default void configure(AppInstance appInstance, LocReqParamEntity request) {

    }

    /**
     * Set Accuracy
     *
     * @param appInstance {@link AppInstance}
     * @param request service Request parameters
     */
    default void setup(AppInstance appInstance, LocReqParamEntity request) {

    }

    /**
     * Start listening for locations
     *
     * @param context Current Ability Context
     * @param requestTag Request Tag
     * @param callBack Status Listener Interface:{@link LocationSDKCallBack}
     */
    void startLocation(Context context, String requestTag, LocationSDKCallBack callBack);

    /**
     * Get local original address information
     *
     * @param appInstance {@link AppInstance}
     * @param request service Request parameters
     * @param callBack Status Listener Interface:{@link LocationSDKCallBack}
     */
    void requestLocation(AppInstance appInstance, LocReqParamEntity request, LocationSDKCallBack callBack);


    /**
     * Stop listening for locations
     *
     * @param requestTag Request Tag
     */
    void stopLocation(String requestTag);

    /**
     * Set Location Status
     *
     * @param isOpen True: Enable Location/False: Disable Location
     */
    void setLocationEnabled(boolean isOpen);
}

package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appmarket.support.bridgeservice.BaseBridgeRequest;

/**
 * Api that handles bridge requests
 *
 */
public interface BridgeRequestApi extends IApi {
    /**
     * Method to handle various apis
     *
     * @param context Interface to global information about an application environment.
     * @param request api request
     * @param bridgeResponder bridgeResponder listener
     */
    void handle(Context context, BaseBridgeRequest request, BridgeResponder bridgeResponder);
}

/*
 * Declares what the geolocation module needs from a locator, implemented by DefaultLocation: a
 * one-shot position request, listener teardown, registration of the provider-change receiver and
 * swapping the SDK instance. It also holds paired error codes and messages.
 */
package com.huawei.quickgame.quickmodule.api.module.geolocation.location;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;

public interface ILocatable {
    String ERROR_CODE = "errorCode";

    /**
     * Each code pairs by name with the message of the same name in ErrorMsg.
     */
    interface ErrorCode {
        int SUCCESS = 90000;
        int NO_PERMISSION_ERROR = 90001;
        int PARAMS_ERROR = 90002;
        int LOCATION_ERROR = 9003;
        int LOCATION_TIME_OUT = 9004;
    }

    interface ErrorMsg {
        String SUCCESS = "SUCCESS";
        String NO_PERMISSION_ERROR = "NO PERMISSION";
        String PARAMS_ERROR = "PARAMS_ERROR";
        String LOCATION_ERROR = "LOCATION_FAIL";
        String LOCATION_TIME_OUT = "LOCATION_TIME_OUT";
    }

    void getCurrentPosition(JSONObject options, JSCallback callback);

    void destroy();

    void clearReceiver();

    void registerReceiver();
    void setQASDKInstance(QASDKInstance instance);
}

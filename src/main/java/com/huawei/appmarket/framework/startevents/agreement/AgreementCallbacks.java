/*
 * Holds the listener type that receives a boolean agreement result.
 */
package com.huawei.appmarket.framework.startevents.agreement;

public class AgreementCallbacks {

    /**
     * 协议回调
     */
    public interface AgreementResultListener {
        void onResult(boolean result);
    }
}

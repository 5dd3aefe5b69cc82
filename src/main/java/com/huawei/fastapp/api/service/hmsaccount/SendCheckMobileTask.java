/*
 * Runnable posted by InitSuccessListener that sends the mobile check with the values stored on the
 * listener. An ApiException from setSubAppId is logged and answered as failure 200 through
 * callbackFailResult.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.common.ApiException;

/**
 * SendCheckMobileTask
 */
public class SendCheckMobileTask implements Runnable {
    private final InitSuccessListener listener;

    SendCheckMobileTask(InitSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            listener.hwAccount.sendCheckMobileRequest(listener.callback,
                    listener.activity, listener.jsonObject);
        } catch (ApiException e) {
            FastLogUtils.eF("HwAccount", "sendCheckMobileRequestAndCallback: set subAppId exception!");
            listener.hwAccount.callbackFailResult(listener.callback, 200,
                    "checkMobile: set subAppId exception!");
        }
    }
}

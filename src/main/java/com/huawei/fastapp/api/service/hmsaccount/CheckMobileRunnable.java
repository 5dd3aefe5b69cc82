/*
 * Runs the checkMobile request with the account, callback, activity and JSON object that its
 * listener holds.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.common.ApiException;

/**
 * Sends the checkMobile request once posted to the JS bridge.
 */
public class CheckMobileRunnable implements Runnable {
    public final CheckMobileSuccessListener listener;

    public CheckMobileRunnable(CheckMobileSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            listener.account.sendCheckMobileRequest(listener.callback, listener.activity, listener.object);
        } catch (ApiException e) {
            FastLogUtils.eF("HwAccount", "sendCheckMobileRequestAndCallback: set subAppId exception!");
            // An ApiException becomes a failure result with code 200, so the JS callback still
            // receives an answer instead of the exception escaping run().
            listener.account.callbackFailResult(listener.callback, 200,
                "checkMobile: set subAppId exception!");
        }
    }
}

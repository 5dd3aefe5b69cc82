package com.huawei.fastapp;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealthkit.auth.IAuthorizationListener;

public final class AuthorizationResultDispatcher {

    /**
     * auth result dispatcher
     *
     * @param listener   the listener to notify
     * @param resultCode the result code
     * @param result     the result
     */
    public static void dispatchResult(IAuthorizationListener listener, int resultCode, Object result) {
        try {
            // If the listener throws, it is notified a second time with error 33. An exception
            // from that second call propagates to the caller.
            listener.onResult(resultCode, result);
        } catch (Exception e) {
            Log.e("IAuthorizationListener", "onResultHandler Exception");
            listener.onResult(33, HiHealthError.getErrorMessage(33));
        }
    }
}

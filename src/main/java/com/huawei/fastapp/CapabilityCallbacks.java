/*
 * Delivers a result to a CapabilityResultCallback. If the callback throws, it logs the failure and
 * calls the same callback again with error code 33 and that code's message.
 */
package com.huawei.fastapp;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.CapabilityResultCallback;

public final class CapabilityCallbacks {

    public static void safeOnResult(CapabilityResultCallback callback, int errorCode, String errorMsg) {
        try {
            callback.onResult(errorCode, errorMsg);
        } catch(Exception e) {
            Log.e("CapabilityCallback", "onResultHandler Exception");
            // An exception thrown by this second call is not caught and reaches the caller.
            callback.onResult(33, HiHealthError.getErrorMessage(33));
        }
    }
}

/*
 * Delivers a result to a callback and, if that delivery throws, sends the same callback a second
 * result with error code 33 and its looked-up message.
 */
package com.huawei.fastapp;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.IuniversalCallback;

public final class CallbackDispatcher {
    public static void dispatchResult(IuniversalCallback callback, int resultCode, Object result, String msg) {
        try {
            callback.onResult(resultCode, result, msg);
        } catch (Exception exception) {
            Log.e("IuniversalCallback", "onResultHandler Exception");
            int errorCode = 33;
            // This fallback call has no guard of its own, so an exception thrown here reaches the
            // caller.
            callback.onResult(errorCode, null, HiHealthError.getErrorMessage(errorCode));
        }
    }
}

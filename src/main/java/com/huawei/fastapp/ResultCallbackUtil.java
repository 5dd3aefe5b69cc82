/*
 * Calls a ResultCallback; if it throws, calls the same callback again with code 33 and that code's
 * HiHealthError message. An exception from the second call propagates to the caller.
 */
package com.huawei.fastapp;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.ResultCallback;

public final class ResultCallbackUtil {
    public static void safeOnResult(ResultCallback resultCallback, int code, Object data) {
        try {
            resultCallback.onResult(code, data);
        } catch (Exception e) {
            Log.e("ResultCallback", "onResultHandler Exception");
            resultCallback.onResult(33, HiHealthError.getErrorMessage(33));
        }
    }
}

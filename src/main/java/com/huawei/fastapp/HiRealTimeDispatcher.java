/*
 * Calls a HiRealTimeListener callback and, if it throws an Exception, logs the failure and reports
 * the code 33 through onResult instead.
 */
package com.huawei.fastapp;

import android.util.Log;

import com.huawei.hihealthkit.data.store.HiRealTimeListener;

public final class HiRealTimeDispatcher {

    public static void dispatchResult(HiRealTimeListener listener, int result) {
        try {
            listener.onResult(result);
        } catch (Exception e) {
            Log.e("HiRealTimeListener", "onResultHandler Exception");
            // If this fallback call throws as well, the exception escapes to the caller.
            listener.onResult(33);
        }
    }

    public static void dispatchChange(HiRealTimeListener listener, int serviceId, String value) {
        try {
            listener.onChange(serviceId, value);
        } catch (Exception e) {
            Log.e("HiRealTimeListener", "onChangeHandler Exception");
            listener.onResult(33);
        }
    }
}

package com.huawei.fastapp;

import android.os.Bundle;
import android.util.Log;

import com.huawei.hihealthkit.data.store.HiSportDataCallback;

/**
 * Hands the health store's sport-data answers to the app's callback (as HiRealTimeDispatcher does for real-time
 * readings): when the callback throws, it is told error 33 through onResult instead.
 */
public final class HiSportDataDispatcher {
    private HiSportDataDispatcher() {
    }

    public static void dispatchResult(HiSportDataCallback callback, int resultCode) {
        try {
            callback.onResult(resultCode);
        } catch (Exception e) {
            Log.e("HiSportDataCallback", "onResultHandler Exception");
            callback.onResult(33);
        }
    }

    public static void dispatchDataChanged(HiSportDataCallback callback, int sportState, Bundle bundle) {
        try {
            callback.onDataChanged(sportState, bundle);
        } catch (Exception e) {
            Log.e("HiSportDataCallback", "onDataChangedHandler Exception");
            callback.onResult(33);
        }
    }
}

/*
 * Forwards analytics events to a single static AppEventListener registered through setHaInstance.
 * Until a listener is registered, onEvent logs each event and drops it.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.wisesecurity.kfs.exception.KfsException;

public class KfsHaHelper {

    public static final String TAG = "KfsHA";

    public static AppEventListener haInstance = null;

    public static void setHaInstance(AppEventListener instance) throws KfsException {
        if (instance == null) {
            // Null is rejected with code 100002, and the previously registered listener is kept.
            throw new KfsException(100002, "haInstance is null");
        }
        haInstance = instance;
    }

    public static void onEvent(Context context, HaEvent haEvent) throws KfsException {
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        AppEventListener instance = haInstance;
        if (instance == null) {
            Logger3.e(TAG, "haInstance is null, don't report..");
            return;
        }
        try {
            instance.onEvent(context, haEvent.getEventData());
        } catch (Throwable th) {
            Logger3.e(TAG, "onEvent get exception : " + th.getMessage());
        }
    }
}

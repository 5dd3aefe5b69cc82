/*
 * Delivers subscription results and data-change notifications to a HiSubscribeCallback. If the
 * callback throws any Exception, the helper logs a warning and calls the same callback again with
 * a replacement notification that carries error code 33 and its message.
 */
package com.huawei.fastapp;

import android.util.Log;

import com.huawei.hihealth.error.HiHealthError;
import com.huawei.hihealth.listener.HiSubscribeCallback;
import com.huawei.hihealth.model.Notification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class HiSubscribeNotifier {
    public static void notifyResult(HiSubscribeCallback callback,
                                    List payloadNotifications,
                                    List errorNotifications) {
        try {
            // Only the first call is guarded; if the fallback call also throws, that exception
            // propagates to the caller.
            callback.onResult(payloadNotifications, errorNotifications);
        } catch (Exception exception) {
            Log.w("HiSubscribeCallback", HiHealthError.getErrorMessage(33));
            Notification fallback = new Notification(
                    0,
                    33,
                    HiHealthError.getErrorMessage(33));
            // The original payload and error lists are dropped and replaced by an empty payload
            // list and a single error entry.
            callback.onResult(new ArrayList<>(), Arrays.asList(fallback));
        }
    }

    public static void notifyDataChanged(HiSubscribeCallback callback, Notification notification) {
        try {
            callback.onDataChanged(notification);
        } catch (Exception exception) {
            Log.w("HiSubscribeCallback", HiHealthError.getErrorMessage(33));
            // The fallback keeps the original notification's data type, so the callback can still
            // tell which subscription failed.
            callback.onDataChanged(
                    new Notification(
                            notification.getDataType(),
                            33,
                            HiHealthError.getErrorMessage(33)));
        }
    }
}

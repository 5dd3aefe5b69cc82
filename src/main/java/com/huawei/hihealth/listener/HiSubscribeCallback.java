/*
 * Receives subscription events: each data-change notification, and a final result splitting
 * notifications into succeeded and failed lists, with a Handler-suffixed variant of each method.
 */
package com.huawei.hihealth.listener;

import com.huawei.hihealth.model.Notification;

import java.util.List;

public interface HiSubscribeCallback {
    String TAG = "HiSubscribeCallback";

    void onDataChanged(Notification notification);

    void onDataChangedHandler(Notification notification);

    void onResult(List<Notification> successList, List<Notification> failList);

    void onResultHandler(List<Notification> successList, List<Notification> failList);
}

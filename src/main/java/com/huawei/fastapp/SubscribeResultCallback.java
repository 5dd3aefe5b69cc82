/*
 * Holds a notification and a subscribe callback that are fixed at construction. Its onResult hands
 * both, together with the error code and data, to HiHealthDataStore.c. The interface method a does
 * not do that itself; it routes through ResultCallbackUtil.safeOnResult, passing this instance.
 */
package com.huawei.fastapp;

import com.huawei.hihealth.listener.HiSubscribeCallback;
import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealth.model.Notification;
import com.huawei.hihealthkit.data.store.HiHealthDataStore;

/**
 * The Is subscribe HiHealthData SubscribeResultCallback.
 *
 */
public final class SubscribeResultCallback implements ResultCallback {
    public final Notification notification;

    public final HiSubscribeCallback subscribeCallback;

    public SubscribeResultCallback(Notification notification, HiSubscribeCallback subscribeCallback) {
        this.notification = notification;
        this.subscribeCallback = subscribeCallback;
    }

    @Override
    public void a(int errCode, Object data) {
        ResultCallbackUtil.safeOnResult(this, errCode, data);
    }

    @Override
    public final void onResult(int errCode, Object data) {
        HiHealthDataStore.c(notification, subscribeCallback, errCode, data);
    }
}

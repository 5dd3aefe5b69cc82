/*
 * Connects a result callback to HiHealthDataStore.d, passing along the Notification and
 * HiSubscribeCallback fixed at construction.
 */
package com.huawei.fastapp;

import com.huawei.hihealth.listener.HiSubscribeCallback;
import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealth.model.Notification;
import com.huawei.hihealthkit.data.store.HiHealthDataStore;

public final class SubscribeResultCallback2 implements ResultCallback {
    public final HiSubscribeCallback subscribeCallback;
    public final Notification notification;

    public SubscribeResultCallback2(Notification notification, HiSubscribeCallback hiSubscribeCallback) {
        this.notification = notification;
        this.subscribeCallback = hiSubscribeCallback;
    }

    @Override
    public void a(int i, Object obj) {
        // Routes the result through ResultCallbackUtil.safeOnResult with this instance, instead of
        // calling onResult directly.
        ResultCallbackUtil.safeOnResult(this, i, obj);
    }

    @Override
    public final void onResult(int resultCode, Object data) {
        // Both fields are final, so every result for this instance is reported with the same
        // notification and callback.
        HiHealthDataStore.d(this.notification, this.subscribeCallback, resultCode, data);
    }
}

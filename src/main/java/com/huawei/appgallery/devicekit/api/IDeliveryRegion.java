/*
 * Gives the delivery region as an asynchronous Task, and accepts the store invoker to use.
 */
package com.huawei.appgallery.devicekit.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.Task;

public interface IDeliveryRegion {
    @NonNull
    Task<Region> getDeliveryRegion(@NonNull Context context);

    void setStoreInvoker(@NonNull IStoreInvoker iStoreInvoker);
}
